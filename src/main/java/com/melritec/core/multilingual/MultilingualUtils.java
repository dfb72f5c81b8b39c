package com.melritec.core.multilingual;

/** The language setting as its index (see LanguageUtils), and the traditional-characters switch the server keeps. */
public final class MultilingualUtils {
    private static final String KEY_TRANSFER = "transfer_enabled";

    private MultilingualUtils() {
    }

    /** 0 follows the system, 1 English, 2 simplified Chinese, 4 Hong Kong Chinese. */
    public static int getLanguage() {
        return LanguageUtils.index();
    }

    public static void setTransferEnabled(boolean enabled) {
        LanguageUtils.prefs().edit().putBoolean(KEY_TRANSFER, enabled).apply();
    }
}
