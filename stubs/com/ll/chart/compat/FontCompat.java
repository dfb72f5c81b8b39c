package com.ll.chart.compat;

import android.graphics.Typeface;

/** Stand-in for the label font of the canvas chart engine com.ll.chart (not served by any registry): the platform's face. */
public final class FontCompat {

    public static Typeface TYPEFACE = Fonts.primary;

    private FontCompat() {
    }
}
