package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One minute of a stock's intraday line as the server sends it; fields carry the JSON names.
 */
public class StockMinutes implements Serializable {
    public String price;
    public String last_done;
    public long timestamp;

    public String getPrice() {
        return price;
    }

    public String getLast_done() {
        return last_done;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
