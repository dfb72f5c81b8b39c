package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import com.melritec.market.config.MarketConfig;

/** The portrait chart's layout sums. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** The room the auxiliary charts take below the main one: one auxiliary height per indicator picked. */
    public static float calculateOffset(float auxiliaryChartHeight) {
        return MarketConfig.getInstance().getSubIndicatorKeys().size() * auxiliaryChartHeight;
    }
}
