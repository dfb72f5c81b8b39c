package com.ll.chart.compat;

import android.content.Context;

/** Stand-in for the screen helper of the canvas chart engine com.ll.chart (not served by any registry). */
public final class ChartCompat {

    private ChartCompat() {
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
