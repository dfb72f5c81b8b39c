package com.kernal.facedetection.locale;

/**
 * Language of the liveness SDK's texts ("en", "zh-Hans" or "zh-Hant").
 */
public class LocalizedManager {
    private static String language = "en";

    public static void setLanguage(String language) {
        LocalizedManager.language = language;
    }
}
