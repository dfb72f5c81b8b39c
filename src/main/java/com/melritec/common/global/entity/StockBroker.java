package com.melritec.common.global.entity;

/** A broker of a market's broker queue: its id and the name shown for it. */
public class StockBroker {
    public int id;
    public String dislayName;

    public StockBroker(int id, String dislayName) {
        this.id = id;
        this.dislayName = dislayName;
    }
}
