package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The other listing of an A/H pair, as the stock's detail carries it (ah_premium): its counter and quote.
 */
public class StockAH implements Serializable {
    public String counter_id;
    public String last_done;
    public String prev_close;

    public String getCounter_id() {
        return counter_id;
    }

    public String getLast_done() {
        return last_done;
    }

    public String getPrev_close() {
        return prev_close;
    }
}
