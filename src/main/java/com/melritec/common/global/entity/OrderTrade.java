package com.melritec.common.global.entity;

import java.io.Serializable;

/** One side (buys or sells) of the member's trades on a k-line day; fields carry the JSON names. */
public class OrderTrade implements Serializable {
    public String amount;
    public String avg_price;
    public String trade_counts;

    public String getAmount() {
        return amount;
    }

    public String getAvg_price() {
        return avg_price;
    }

    public String getTrade_counts() {
        return trade_counts;
    }
}
