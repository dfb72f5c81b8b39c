package com.melritec.account.mvp.model.entity;

/**
 * One price alert as the setting page sends it: id -1 until the server keeps it; type 1 price, 2
 * change rate; direction 1 up, 2 down; value: the level (empty: no alert); frequency as in
 * StockPriceNotify.
 */
public class StockPriceParam {
    public int id = -1;
    public String counter_id;
    public int type;
    public int direction;
    public String value;
    public int frequency;
}
