package com.melritec.market.mvp.ui.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Small drawables of the market pages.
 */
public final class MarketDrawableUtils {

    private MarketDrawableUtils() {
    }

    /** A round dot of colour color (a value, not a resource), size px across, with its bounds set for setCompoundDrawables. */
    public static GradientDrawable createDot(int color, int size) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(size, size);
        dot.setBounds(0, 0, size, size);
        return dot;
    }
}
