package com.melritec.core.uitls;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Colour helpers of the core library.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with its alpha set to {@code alpha} (0..1) of full, whatever alpha it had. */
    @ColorInt
    public static int withAlpha(@ColorInt int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The same as withAlpha. */
    public static int applyAlpha(@ColorInt int color, float alpha) {
        return withAlpha(color, alpha);
    }
}
