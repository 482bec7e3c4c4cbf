/*
 * Wraps the app's private preferences file "sugar" with static typed getters and putters, and each
 * call looks the file up again from the given Context. Reads fall back to "" for strings, false
 * for booleans and 0 for ints. Writes use commit(), which saves synchronously, and its result is
 * dropped.
 */
package com.fennonia.dating.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesHelper {
    private static final String PREF_NAME = "sugar";

    static SharedPreferencesHelper sharedPrefrencesHelper;

    /**
     * A lazy singleton guarded by synchronized; the instance holds no state, since every accessor
     * is static.
     */
    public static synchronized SharedPreferencesHelper getInstance() {
        if (sharedPrefrencesHelper == null) {
            sharedPrefrencesHelper = new SharedPreferencesHelper();
        }
        return sharedPrefrencesHelper;
    }
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }
    public static void putString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }
    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
    public static void putStringSet(Context context, String key, Set<String> value) {
        getSharedPreferences(context).edit().putStringSet(key, value).commit();
    }
    /**
     * Returns the passed value when the key is absent, unlike the other getters, which have fixed
     * defaults.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> value) {
        return getSharedPreferences(context).getStringSet(key, value);
    }
    public static int getInteger(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }
    public static void putInteger(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Removes every key in "sugar", including the "loginData" and "authToken" entries that
     * SendGift reads.
     */
    public static void clear(Context context) {
        getSharedPreferences(context).edit().clear().commit();
    }
}
