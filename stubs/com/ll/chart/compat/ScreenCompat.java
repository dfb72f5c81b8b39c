package com.ll.chart.compat;

import android.content.Context;

/** Stand-in for the screen helper of the canvas chart engine com.ll.chart (not served by any registry): the screen's height in pixels. */
public final class ScreenCompat {
    private ScreenCompat() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
