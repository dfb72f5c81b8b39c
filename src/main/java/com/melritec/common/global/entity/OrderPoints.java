package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The member's buys and sells on one k-line day (timestamp in seconds); fields carry the JSON names.
 */
public class OrderPoints implements Serializable {
    public long timestamp;
    /** The span (seconds) of the orders counted on the bar, for the bar's order list. */
    public long begin_timestamp;
    public long end_timestamp;
    public OrderTrade buy;
    public OrderTrade sell;

    public long getTimestamp() {
        return timestamp;
    }

    public OrderTrade getBuy() {
        return buy;
    }

    public OrderTrade getSell() {
        return sell;
    }
}
