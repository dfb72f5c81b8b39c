package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/** A new listing of a market: its stage (subscribing, pre: grey market, listing), offer price and the stage's date. */
public class IpoEntry implements Serializable {
    public String counter_id;
    public String name;
    public String code;
    public String stage;
    public String issue_price;
    public String date;
}
