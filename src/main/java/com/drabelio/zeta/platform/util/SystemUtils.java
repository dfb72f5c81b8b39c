/*
 * Gives the device's Android release string from Build.VERSION.
 */
package com.drabelio.zeta.platform.util;

import android.os.Build;

public class SystemUtils {

    /** The Android release, e.g. "14". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
