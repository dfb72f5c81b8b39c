package com.melritec.core.multilingual;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The display-language setting as LanguageUtils keeps it: 0 follows the system, 1 English,
 * 2 simplified Chinese, 4 Hong Kong Chinese.
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    public static int getCurrentLanguage() {
        return AppContextHolder.getContext().getSharedPreferences("language_prefs", Context.MODE_PRIVATE).getInt("language_index", 0);
    }
}
