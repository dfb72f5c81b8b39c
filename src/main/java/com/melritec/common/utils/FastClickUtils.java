package com.melritec.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Tells a click that follows another too closely (a double tap) from a real one.
 */
public final class FastClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;
    /** True while the message that took the last click runs: its further checks (nested guards of one tap) pass. */
    private static boolean inTakenClick;

    private FastClickUtils() {
    }

    /** True when the last accepted click was less than half a second ago, in an earlier message; otherwise takes this one. */
    public static synchronized boolean isFastClick() {
        if (inTakenClick) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now >= lastClick && now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        inTakenClick = true;
        new Handler(Looper.getMainLooper()).post(FastClickUtils::endTakenClick);
        return false;
    }

    private static synchronized void endTakenClick() {
        inTakenClick = false;
    }
}
