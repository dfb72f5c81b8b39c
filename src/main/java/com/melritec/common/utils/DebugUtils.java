package com.melritec.common.utils;

import appcontext.AppContextHolder;

/**
 * Whether this is a debug build.
 */
public final class DebugUtils {

    private DebugUtils() {
    }

    public static boolean isDebug() {
        return AppContextHolder.isDebug();
    }
}
