package com.melritec.market.util;

import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.market.config.MarketConfig4;
import com.melritec.watchlist.export.manager.OrientationManager;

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

    /** A push's trade status belongs to the chart's session: 1 pre-market, 2 after-hours, 0 the rest of the day, 100 any. */
    public static boolean isSessionStatus(int tradeStatus, int tradeSession) {
        if (tradeSession == 100) {
            return true;
        }
        if (tradeSession == 1 || tradeSession == 2) {
            return tradeSession == 1 ? QuoteUtils.isPreMarket(tradeStatus) : QuoteUtils.isPostMarket(tradeStatus);
        }
        return !QuoteUtils.isPreMarket(tradeStatus) && !QuoteUtils.isPostMarket(tradeStatus);
    }

    /** The landscape page may stay up when turned upright: the stock page's chart opened it (OrientationManager's landscape flag). */
    public static boolean isQuoteOpenable() {
        return OrientationManager.INSTANCE.getLandscapeFlag();
    }

    /** The US extended session of a quote trade status whose trades are listed: 1 in the pre-market, else 2 (after hours). */
    public static int tradeStatusOf(Integer tradeStatus) {
        return tradeStatus != null && QuoteUtils.isPreMarket(tradeStatus) ? 1 : 2;
    }
}
