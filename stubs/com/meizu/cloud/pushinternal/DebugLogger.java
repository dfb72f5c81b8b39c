package com.meizu.cloud.pushinternal;

import android.util.Log;

/**
 * STAND-IN for the Meizu push SDK's logger (the SDK is not served): writes to logcat.
 */
public final class DebugLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
