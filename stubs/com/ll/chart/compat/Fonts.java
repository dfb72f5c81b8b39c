package com.ll.chart.compat;

import android.graphics.Typeface;

/** Stand-in for the fonts of the canvas chart engine com.ll.chart (not served): the platform's faces. */
public final class Fonts {

    public static Typeface primary = Typeface.DEFAULT;
    public static Typeface secondary = Typeface.MONOSPACE;

    private Fonts() {
    }
}
