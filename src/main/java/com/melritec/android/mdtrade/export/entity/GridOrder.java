package com.melritec.android.mdtrade.export.entity;

/**
 * A grid strategy order: it places buy and sell orders each time the price moves a step away
 * from its base price, within its upper and lower limits.
 */
public class GridOrder {
    public String order_id;
    public String counter_id;
    public String stock_name;
    public String status;
    public String grid_status;
    public String current_base_price;
    public String created_at;
}
