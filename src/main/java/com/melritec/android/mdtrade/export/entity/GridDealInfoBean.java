package com.melritec.android.mdtrade.export.entity;

/**
 * The grid strategy an order is opened with (routed as JSON under "grid_info").
 */
public class GridDealInfoBean {
    /** Trigger prices given as a percentage of the base price. */
    public static final String PERCENT = "percent";
    public String trigger_price_type;
    public String upper_limit;
    public String lower_limit;
    public String trigger_count;

    /** The price an order follows: a level of the order book (ask 1-5, bid 1-5); 0 = at market ("MO"). */
    public static final int SELL_1 = 1, SELL_2 = 2, SELL_3 = 3, SELL_4 = 4, SELL_5 = 5;
    public static final int BUY_1 = 11, BUY_2 = 12, BUY_3 = 13, BUY_4 = 14, BUY_5 = 15;
    public static final String GMO = "MO";

    /** "Ask 1" .. "Bid 5" for a level, "Market" for 0 or none. */
    public static String getTriggeringPriceTypeStr(Integer level, Object unused) {
        android.content.Context context = appcontext.AppContextHolder.getContext();
        if (level == null || level == 0) return context.getString(com.melritec.trade.R.string.common_mo);
        return level > 10 ? context.getString(com.melritec.trade.R.string.trade_depth_bid, level - 10)
                : context.getString(com.melritec.trade.R.string.trade_depth_ask, level);
    }

    /** upper_limit_event: the grid pauses ("SUSPEND") or ends ("STOP") once the price leaves its range; else it waits. */
    public static final String OVER_SUSPEND = "SUSPEND", OVER_STOP = "STOP";

    public static String getOverPriceStr(String event) {
        android.content.Context context = appcontext.AppContextHolder.getContext();
        if (OVER_SUSPEND.equals(event)) return context.getString(com.melritec.trade.R.string.trade_grid_over_suspend);
        if (OVER_STOP.equals(event)) return context.getString(com.melritec.trade.R.string.trade_grid_over_stop);
        return context.getString(com.melritec.trade.R.string.trade_grid_over_wait);
    }
}
