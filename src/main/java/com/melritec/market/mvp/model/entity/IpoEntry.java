package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.Objects;

/** A new listing of a market: its stage (subscribing, pre: grey market, listing), offer price and the stage's date. */
public class IpoEntry implements Serializable {
    public String counter_id;
    public String name;
    public String code;
    public String stage;
    public String issue_price;
    public String date;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IpoEntry)) return false;
        IpoEntry e = (IpoEntry) o;
        return Objects.equals(counter_id, e.counter_id) && Objects.equals(stage, e.stage) && Objects.equals(issue_price, e.issue_price)
                && Objects.equals(date, e.date) && Objects.equals(name, e.name) && Objects.equals(code, e.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(counter_id, stage, issue_price, date, name, code);
    }
}
