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
}
