package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One candle of a stock's k-line as the server sends it; fields carry the JSON names.
 */
public class StockKLine implements Serializable {
    public String timestamp;
    public String close;

    public String getTimestamp() {
        return timestamp;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }
}
