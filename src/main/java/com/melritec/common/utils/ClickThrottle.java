package com.melritec.common.utils;

import android.os.SystemClock;

/**
 * Lets an action run at most once in an interval (half a second unless given; per instance).
 */
public class ClickThrottle {

    private static final long INTERVAL_MS = 500;
    private final long interval;
    private long last;

    public ClickThrottle() {
        this(INTERVAL_MS);
    }

    /** At most once in intervalMs. */
    public ClickThrottle(long intervalMs) {
        this.interval = intervalMs;
    }

    public boolean canExecute() {
        return canRun();
    }

    /** True, and counts this run, when the last run was long enough ago. */
    public synchronized boolean canRun() {
        long now = SystemClock.elapsedRealtime();
        if (last != 0 && now - last < interval) {
            return false;
        }
        last = now;
        return true;
    }
}
