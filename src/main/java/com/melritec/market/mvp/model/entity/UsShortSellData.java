package com.melritec.market.mvp.model.entity;

/** One day of a US stock's short data as the server gives it (Nasdaq/NYSE volumes, open short shares). */
public class UsShortSellData {
    private String timestamp;
    private String rate;
    private String nus_amount;
    private String current_shares_short;
    private String close;
    private String total_amount;
    private String days_to_cover;
    private String avg_daily_share_volume;

    public String getTimestamp() { return timestamp; }
    public String getRate() { return rate; }
    public String getNus_amount() { return nus_amount; }
    public String getCurrent_shares_short() { return current_shares_short; }
    public String getClose() { return close; }
    public String getTotal_amount() { return total_amount; }
    public String getDays_to_cover() { return days_to_cover; }
    public String getAvg_daily_share_volume() { return avg_daily_share_volume; }
}
