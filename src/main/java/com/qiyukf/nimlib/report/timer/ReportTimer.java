package com.qiyukf.nimlib.report.timer;

import android.os.SystemClock;

public final class ReportTimer {

    /**
     * Milliseconds: since boot when monotonic, else wall-clock.
     */
    public static long currentTime(boolean monotonic) {
        return monotonic ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
