package com.melritec.common.utils;

import android.os.Build;

/**
 * The device's processor, as its build names it.
 */
public final class CpuUtils {

    private CpuUtils() {
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }
}
