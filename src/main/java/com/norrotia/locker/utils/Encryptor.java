/*
 * Provides SHA-1 hashing of strings into lowercase hex, plus a helper that shows a long Snackbar
 * on an activity.
 */
package com.norrotia.locker.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.material.snackbar.Snackbar;

import java.security.MessageDigest;
import java.util.Locale;

public class Encryptor {
    private static String bytes2Hex(byte[] bytes) {
        String result = "";
        String temp;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff". Byte 10
            // gives "a", which is then padded to "0a". A 20-byte SHA-1 digest therefore becomes 40
            // characters.
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() == 1)
                result += "0" + temp;
            else
                result += temp;
        }

        return result.toLowerCase(Locale.ENGLISH);
    }

    public static String getSHA1(String data){
        // Null or empty input returns null rather than a hash.
        if (TextUtils.isEmpty(data))
            return null ;
        MessageDigest digest = null ;
        try{
            digest = MessageDigest.getInstance("SHA-1");
        }catch (Exception e){
            return null ;

        }

        // getBytes uses the platform default charset, so non-ASCII input may hash differently on
        // devices with other defaults.
        digest.update(data.getBytes());
        byte[] messageDigest = digest.digest();
        return bytes2Hex(messageDigest);

    }

    public static void snackPeak(Activity activity, String message){

        // The Snackbar is anchored on the activity's root content view.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

    }
}
