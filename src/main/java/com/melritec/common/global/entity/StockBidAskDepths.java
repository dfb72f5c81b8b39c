package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One price level of the order book: price, volume, order count and the push sequence it came with.
 */
public class StockBidAskDepths implements Serializable {
    public String price;
    public long volume;
    public int price_level;
    /** Row flash state of the order book (not from JSON): the row changed, and upwards. */
    public transient boolean needAnimate;
    public transient boolean up;
    public int count;
    public long sequence;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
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

    public int getPrice_level() {
        return price_level;
    }

    public void setPrice_level(int price_level) {
        this.price_level = price_level;
    }

    public boolean isNeedAnimate() {
        return needAnimate;
    }

    public void setNeedAnimate(boolean needAnimate) {
        this.needAnimate = needAnimate;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
