package com.melritec.account.mvp.model.entity;

/** A price alert the member set on a stock: type 1 price, 2 change rate; direction 1 up, 2 down; value: the level. */
public class StockPriceNotify {
    public int id;
    public String counter_id;
    public String name;
    public int type;
    public int direction;
    public String value;
    /** 1 once a day, 2 every time, 3 once. */
    public int frequency;
}
