package com.melritec.core.uitls;

/**
 * Debug logging under a tag (logcat, through LogUtils).
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
