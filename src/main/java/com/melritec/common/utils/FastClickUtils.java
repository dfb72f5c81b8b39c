package com.melritec.common.utils;

import android.os.SystemClock;

/**
 * Tells a click that follows another too closely (a double tap) from a real one.
 */
public final class FastClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    private FastClickUtils() {
    }

    /** True when the last accepted click was less than half a second ago; otherwise takes this one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
