package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/** The brokers queued at one price level of the order book. */
public class StockBrokerInfo implements Serializable {
    public int priceLevel;
    public List<Integer> brokers;

    public int getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(int priceLevel) {
        this.priceLevel = priceLevel;
    }

    public List<Integer> getBrokers() {
        return brokers;
    }

    public void setBrokers(List<Integer> brokers) {
        this.brokers = brokers;
    }
}
