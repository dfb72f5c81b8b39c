/*
 * Sets a view's background color; a null view is ignored.
 */
package com.melritec.common.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Tints a view's background, keeping its shape where it has one. */
public final class ViewBackgroundUtils {

    private ViewBackgroundUtils() {
    }

    public static void applyBackgroundColor(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        // mutate keeps the new color from reaching other views that share this drawable's state.
        // Any other background, including none, is replaced by a flat ColorDrawable and loses its
        // shape.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackground(new ColorDrawable(color));
        }
    }
}
