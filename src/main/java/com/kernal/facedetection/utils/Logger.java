/*
 * Logging entry points whose bodies produce no output, so calls compile but log nothing.
 */
package com.kernal.facedetection.utils;

public class Logger {

    private static final String LOGGING_TAG = "TRADELINK_DEBUG";

    // Logging is disabled
    public static void debug(String tag, String content) {
    }

    public static void debug(Class<?> clazz, String content) {
        clazz.getSimpleName();
    }
}
