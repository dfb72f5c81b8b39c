/*
 * Reads and writes strings in the app context's private "preference_store" SharedPreferences;
 * getString gives null for a missing key, and putString saves asynchronously through apply().
 */
package com.melritec.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The app's general stored settings.
 */
public class PreferenceStore {

    private static SharedPreferences preferences() {
        return AppContextHolder.getContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
