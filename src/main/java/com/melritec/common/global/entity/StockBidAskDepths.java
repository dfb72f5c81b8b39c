package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One price level of the order book: price, volume, order count and the push sequence it came with.
 */
public class StockBidAskDepths implements Serializable {
    public String price;
    public String volume;
    public int count;
    public long sequence;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }
}
