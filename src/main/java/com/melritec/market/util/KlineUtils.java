package com.melritec.market.util;

/** Chart helpers of the stock page. */
public final class KlineUtils {

    private KlineUtils() {
    }

    /** The chart's trade session (0 regular, 1 pre-market, 2 after-hours, 100 all of the day's) as requests name it. */
    public static String toTradeSessionParam(int tradeSession) {
        return String.valueOf(tradeSession);
    }
}
