/*
 * Keeps a process-wide current language code and applies one of three codes to Android resources.
 * SC maps to simplified Chinese, TC to traditional Chinese for Taiwan, and EN or any other code to
 * English.
 */
package com.kernal.facedetection.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.kernal.facedetection.locale.LocalizedManager;

import java.util.Locale;

/**
 * Locale utility
 */

public class LocaleUtils {

    /**
     * Shared by all callers; creating a LocaleUtils instance resets it to "EN".
     */
    private static String mCurrentLocale = "EN";

    public static String getCurrentLocale() {
        return mCurrentLocale.toUpperCase();
    }

    public LocaleUtils(){
        mCurrentLocale = "EN";
    }

    public static void updateLocale(Context context, String newLocale){

        // Stored as passed, before the empty check below, so getCurrentLocale returns the caller's
        // own value uppercased.
        mCurrentLocale = newLocale;

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        Locale setLocale;

        if (TextUtils.isEmpty(newLocale)) {
            newLocale = "EN";
        }

        // Matching here ignores case; each case also sets the matching language tag in
        // LocalizedManager, and unknown codes fall back to English.
        switch (newLocale.toUpperCase()) {
            case "SC":
                setLocale = Locale.CHINA;
                LocalizedManager.setLanguage("zh-Hans");
                break;
            case "EN":
                setLocale = Locale.ENGLISH;
                LocalizedManager.setLanguage("en");
                break;
            case "TC":
                setLocale = Locale.TAIWAN;
                LocalizedManager.setLanguage("zh-Hant");
                break;
            default:
                setLocale = Locale.ENGLISH;
                LocalizedManager.setLanguage("en");
                break;
        }
        config.setLocale(setLocale);
        // Changes the given context's Resources in place instead of returning a new context.
        res.updateConfiguration(config, res.getDisplayMetrics());

    }

    public static Context updateResources(Context context, String language) {
        Locale locale;
        // Unlike updateLocale, only fully upper- or lower-case codes match here, so "Sc" falls
        // through to English.
        switch (language) {
            case "EN":
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "sc":
            case "SC":
                locale = Locale.CHINA;
                break;
            case "tc":
            case "TC":
                locale = Locale.TAIWAN;
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }
        Configuration configuration = context.getResources().getConfiguration();

        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // Returns a new context carrying the locale and its layout direction; only resources read
        // through that context reflect the change.
        return context.createConfigurationContext(configuration);
    }

}
