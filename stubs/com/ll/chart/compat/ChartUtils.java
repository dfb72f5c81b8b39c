package com.ll.chart.compat;

import android.graphics.Paint;
import android.graphics.Rect;

/** Stand-in for the measuring helpers of the canvas chart engine com.ll.chart (not served by any registry). */
public final class ChartUtils {

    private ChartUtils() {
    }

    /** Bounds of a line of digits in the paint's size. */
    public static void measureTextBounds(Paint paint, Rect out) {
        paint.getTextBounds("0123456789", 0, 10, out);
    }

    /** Whether (x, y) lies in bounds {left, top, right, bottom}. */
    public static boolean contains(float[] bounds, float x, float y) {
        return x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3];
    }
}
