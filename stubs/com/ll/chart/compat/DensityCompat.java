package com.ll.chart.compat;

import android.content.Context;

/** Stand-in for the density helper of the canvas chart engine com.ll.chart (not served by any registry). */
public final class DensityCompat {

    private DensityCompat() {
    }

    /** dp in pixels of the context's display. */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
