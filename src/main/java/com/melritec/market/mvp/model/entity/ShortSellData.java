/*
 * Holds one day of a stock's short-selling figures, exactly as the server sends them. Every field
 * is text and nothing here parses it, so callers convert the numbers themselves. Each field has a
 * getter and a setter except balance, which has only a getter.
 */
package com.melritec.market.mvp.model.entity;

/**
 * One day of a stock's short selling (deal: shorted volume and turnover; hold: open short position).
 * Numbers are decimal strings, timestamp in seconds.
 */
public class ShortSellData {
    private String timestamp;
    private String rate;
    private String amount;
    private String balance;
    private String cost;
    private String total_amount;
    private String days_to_cover;
    private String avg_daily_share_volume;

    /**
     * A field the server leaves out stays null, so callers must handle null before parsing.
     */
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    /**
     * With no setter, balance keeps the value it was loaded with.
     */
    public String getBalance() { return balance; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public String getTotal_amount() { return total_amount; }
    public void setTotal_amount(String total_amount) { this.total_amount = total_amount; }
    public String getDays_to_cover() { return days_to_cover; }
    public void setDays_to_cover(String days_to_cover) { this.days_to_cover = days_to_cover; }
    public String getAvg_daily_share_volume() { return avg_daily_share_volume; }
    public void setAvg_daily_share_volume(String avg_daily_share_volume) { this.avg_daily_share_volume = avg_daily_share_volume; }
}
