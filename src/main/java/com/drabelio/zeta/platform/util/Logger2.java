/*
 * Thin wrapper over android.util.Log.
 */
package com.drabelio.zeta.platform.util;

import android.util.Log;

/**
 * The scan SDK's log.
 */
public class Logger2 {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void printException(Throwable t) {
        // String.valueOf turns a null message into "null", so the stack trace is still logged.
        Log.e("Logger2", String.valueOf(t.getMessage()), t);
    }
}
