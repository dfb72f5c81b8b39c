package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import android.graphics.drawable.Drawable;

import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

/** The financial tables' backgrounds, in the current skin. */
public final class FinancialBackgrounds {

    private FinancialBackgrounds() {
    }

    /** The table: edged, rounded. */
    public static Drawable getTableBackground() {
        return DrawableUtils.createBackground(R.color.front_bg_color_1, DensityUtils.dp2px(4), R.color.line_color, 1f);
    }

    /** The table's header row: filled. */
    public static Drawable getHeadBackground() {
        return DrawableUtils.createColorDrawable(R.color.color_neutral_colour_30);
    }
}
