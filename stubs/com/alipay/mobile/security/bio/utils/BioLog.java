// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): the framework's log.
package com.alipay.mobile.security.bio.utils;

import android.util.Log;

public class BioLog {
    private static final String TAG = "BioLog";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
