package com.melritec.common.utils;

import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import appcontext.AppContextHolder;
import skin.support.content.res.SkinCompatResources;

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

    /** The states a colour pair tells apart. */
    public enum ColorState {
        SELECT(android.R.attr.state_selected);

        final int attr;

        ColorState(int attr) {
            this.attr = attr;
        }
    }

    /**
     * Colours that follow a view's state: stateColor while the view is in it, normal otherwise; skin: taken from the
     * current skin.
     */
    public static ColorStateList getColor(@ColorRes int normal, @ColorRes int stateColor, ColorState state, boolean skin) {
        android.content.Context context = AppContextHolder.getContext();
        return new ColorStateList(
                new int[][]{{state.attr}, {}},
                new int[]{skin ? SkinCompatResources.getColor(context, stateColor) : ContextCompat.getColor(context, stateColor),
                        skin ? SkinCompatResources.getColor(context, normal) : ContextCompat.getColor(context, normal)});
    }
}
