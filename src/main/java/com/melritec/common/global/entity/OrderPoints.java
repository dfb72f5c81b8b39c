package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The member's buys and sells on one k-line day (timestamp in seconds); fields carry the JSON names.
 */
public class OrderPoints implements Serializable {
    public long timestamp;
    public Deal buy;
    public Deal sell;

    public long getTimestamp() {
        return timestamp;
    }

    public Deal getBuy() {
        return buy;
    }

    public Deal getSell() {
        return sell;
    }

    public static class Deal implements Serializable {
        public String amount;

        public String getAmount() {
            return amount;
        }
    }
}
