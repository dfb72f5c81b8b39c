package com.melritec.common.utils;

import android.os.SystemClock;

/** Tells a rapid tap (within 500 ms of the one before) from a single one. */
public final class ClickGuard {
    private static long lastClick;

    private ClickGuard() {
    }

    public static boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        boolean rapid = now - lastClick < 500;
        lastClick = now;
        return rapid;
    }
}
