package com.melritec.market.mvvm.entity;

/** A day's trades by the side that began them: buy, neutral and sell amounts, and all of them together. */
public class TradeStatistics {
    private float buy;
    private float neutral;
    private float sell;
    private float total_amount;

    public float getBuy() {
        return buy;
    }

    public float getNeutral() {
        return neutral;
    }

    public float getSell() {
        return sell;
    }

    public float getTotal_amount() {
        return total_amount;
    }
}
