package com.melritec.common.global.entity;

import java.io.Serializable;

/** One level of the order book: price, volume, number of orders and its sequence. */
public class StockBidAskDepths implements Serializable {
    public String price;
    public String volume;
    public int count;
    public int sequence;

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

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
