package com.melritec.core.preferences;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The app's general stored settings.
 */
public class PreferenceStore {

    public String getString(String key) {
        return AppContextHolder.getContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE).getString(key, null);
    }
}
