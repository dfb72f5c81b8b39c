package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A daily leverage certificate: its code, underlying (and its counter id) and type, "Long" or "Short".
 */
public class StockDlc implements Serializable {
    private String stock_code;
    private String underlying;
    private String underlying_counter_id;
    private String underlying_type;
    private String leverage;
    private String type;

    public String getStock_code() {
        return stock_code;
    }

    public String getUnderlying() {
        return underlying;
    }

    public String getUnderlying_counter_id() {
        return underlying_counter_id;
    }

    public String getUnderlying_type() {
        return underlying_type;
    }

    public String getLeverage() {
        return leverage;
    }

    public String getType() {
        return type;
    }
}
