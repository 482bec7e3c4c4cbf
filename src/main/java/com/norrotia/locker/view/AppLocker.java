/*
 * Keeps one shared AppLocker whose AppLock, created by enableAppLock, stores the passcode's SHA-1
 * hash under one key in a private preferences file. A check hashes the input and compares the
 * strings, so nothing matches while no passcode is set.
 */
package com.norrotia.locker.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrotia.locker.utils.Encryptor;

/**
 * Holds the app-lock passcode, kept only as its SHA-1 (Encryptor.getSHA1) in SharedPreferences.
 */
public class AppLocker {
    private static AppLocker mInstance;
    private AppLock appLock;

    public static synchronized AppLocker getInstance() {
        if (mInstance == null) {
            mInstance = new AppLocker();
        }
        return mInstance;
    }

    public void enableAppLock(Context context) {
        // Uses the application context so the lock does not keep an Activity alive; getAppLock
        // returns null until this has run once.
        appLock = new AppLock(context.getApplicationContext());
    }

    public AppLock getAppLock() {
        return appLock;
    }

    public static class AppLock {
        private static final String PREF_NAME = "locker";
        private static final String PASSCODE = "passcode";
        private SharedPreferences preferences;

        AppLock(Context context) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public boolean isPasscodeSet() {
            return preferences.contains(PASSCODE);
        }

        public void setPasscode(String passcode) {
            preferences.edit().putString(PASSCODE, Encryptor.getSHA1(passcode)).commit();
        }

        public void removePasscode() {
            preferences.edit().remove(PASSCODE).commit();
        }

        public boolean checkPasscode(String passcode) {
            String sha1 = Encryptor.getSHA1(passcode);
            // A null hash is refused before equals, and getString's null default keeps an unset
            // passcode from ever matching.
            return sha1 != null && sha1.equals(preferences.getString(PASSCODE, null));
        }
    }
}
