package com.melritec.market.util;

import com.melritec.market.config.MarketConfig4;

/** Chart helpers of the stock page. */
public final class KlineUtils {

    private KlineUtils() {
    }

    /** The chart's trade session (0 regular, 1 pre-market, 2 after-hours, 100 all of the day's) as requests name it. */
    public static String toTradeSessionParam(int tradeSession) {
        return String.valueOf(tradeSession);
    }

    /** A push of the intraday chart redraws the overlaid stocks' curves (of a known session). */
    public static boolean isOverlayRefreshNeeded(int pushKlineType, int tradeSession) {
        return pushKlineType == 0 && tradeSession >= 0;
    }

    /** Sub-markets with sessions beside the regular one (US), whose charts merge them. */
    public static boolean isSupportedSubMarket(String subMarket) {
        return MarketConfig4.getInstance().isUsSubMarket(subMarket);
    }
}
