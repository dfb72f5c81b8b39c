package com.melritec.market.mvp.model;

/**
 * A company of an industry's or concept's list: its figures in the list's currency, and its share of the
 * list's total market value (percent).
 */
public class ConceptOverViewItemModel {
    private String counter_id;
    private String name;
    private String market_value;
    private String total_assets;
    private String operating_revenue;
    private String net_profit;
    private String market_value_percent;

    public String getCounter_id() {
        return counter_id;
    }

    public String getName() {
        return name;
    }

    public String getMarket_value() {
        return market_value;
    }

    public String getTotal_assets() {
        return total_assets;
    }

    public String getOperating_revenue() {
        return operating_revenue;
    }

    public String getNet_profit() {
        return net_profit;
    }

    public String getMarket_value_percent() {
        return market_value_percent;
    }
}
