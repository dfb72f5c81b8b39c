package com.ll.chart.compat;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

/** Stand-in for the measuring helper of the canvas chart engine com.ll.chart (not served by any registry). */
public final class MeasureCompat {

    private MeasureCompat() {
    }

    public static float dp2px(Context context, float dp) {
        return DensityCompat.dp2px(context, dp);
    }

    /** The bounds of a line of digits in paint (top is the ascent above the baseline). */
    public static void getTextBounds(Paint paint, Rect bounds) {
        paint.getTextBounds("0123456789", 0, 10, bounds);
    }
}
