package com.melritec.market.mvp.ui.utils;

import com.melritec.core.uitls.DateUtils;

/**
 * Dates of the market's cards.
 */
public final class MarketDateUtils {

    private MarketDateUtils() {
    }

    /** Whether the day of time (ms) is already past: before today, device time. */
    public static boolean isOutdated(long time) {
        return DateUtils.getDaysBetween(System.currentTimeMillis(), time) < 0;
    }
}
