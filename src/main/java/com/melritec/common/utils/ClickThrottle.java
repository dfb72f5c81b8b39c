package com.melritec.common.utils;

import android.os.SystemClock;

/**
 * Lets an action run at most once in half a second (per instance).
 */
public class ClickThrottle {

    private static final long INTERVAL_MS = 500;
    private long last;

    /** True, and counts this run, when the last run was long enough ago. */
    public synchronized boolean canRun() {
        long now = SystemClock.elapsedRealtime();
        if (last != 0 && now - last < INTERVAL_MS) {
            return false;
        }
        last = now;
        return true;
    }
}
