package com.melritec.common.utils;

import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import appcontext.AppContextHolder;

/**
 * Colour helpers.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** Text colours of a button: the first colour while it is disabled, the second while it is enabled. */
    public static ColorStateList createStateColors(@ColorRes int disabled, @ColorRes int enabled) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{ContextCompat.getColor(AppContextHolder.getContext(), disabled),
                        ContextCompat.getColor(AppContextHolder.getContext(), enabled)});
    }

    /** A colour kept as hex ("RRGGBB", "AARRGGBB", with or without '#') in the form Color.parseColor reads. */
    public static String toColorString(String hex) {
        String value = hex == null ? "" : hex.trim();
        return value.startsWith("#") ? value : "#" + value;
    }
}
