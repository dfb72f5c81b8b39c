package com.ll.chart.compat;

import android.content.Context;

/** Stand-in for the density helper of the canvas chart engine com.ll.chart (not served by any registry), as the capital chart names it. */
public final class ChartDensity {

    private ChartDensity() {
    }

    /** dp in pixels of the context's display. */
    public static float dpToPx(Context context, float dp) {
        return DensityCompat.dp2px(context, dp);
    }
}
