package com.melritec.common.utils;

import android.graphics.Typeface;

/**
 * The app's number font. No font file ships with the app, so it is the system's default.
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
