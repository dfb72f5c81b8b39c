package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The broker ids queued at one price level of the order book.
 */
public class StockBrokerInfo implements Serializable {
    public int price_level;
    public List<Integer> brokers;

    public StockBrokerInfo(int price_level, List<Integer> brokers) {
        this.price_level = price_level;
        this.brokers = brokers;
    }

    public int getPrice_level() {
        return price_level;
    }

    public List<Integer> getBrokers() {
        return brokers;
    }
}
