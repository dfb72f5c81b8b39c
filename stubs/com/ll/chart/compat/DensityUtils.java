package com.ll.chart.compat;

import android.content.Context;

/** Stand-in for the dp conversion of the canvas chart engine com.ll.chart (not served by any registry). */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
