package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A stock's overnight-session quote (StockDetail.overnight_price); fields carry the JSON names.
 */
public class OvernightPrice implements Serializable {
    public String last_done;
    public String prev_close;
    public long timestamp;
    public String high;
    public String low;
    public String amount;
    public String balance;
}
