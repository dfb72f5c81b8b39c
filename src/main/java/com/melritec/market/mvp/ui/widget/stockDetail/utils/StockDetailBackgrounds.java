package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import android.graphics.drawable.Drawable;

import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

/** The detail page cards' backgrounds, in the current skin. */
public final class StockDetailBackgrounds {

    private StockDetailBackgrounds() {
    }

    /** A card's content block: edged, rounded. */
    public static Drawable createContentBackground() {
        return DrawableUtils.createBackground(R.color.front_bg_color_1, DensityUtils.dp2px(4), R.color.line_color, 1f);
    }
}
