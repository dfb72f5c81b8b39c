package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/** The new listings of one stage of a market, with the count of each stage. */
public class IpoEntryList implements Serializable {
    public List<IpoEntry> items;
    public String sub_num;
    public String mart_num;
    public String ipo_num;

    public String getSub_num() {
        return sub_num;
    }

    public String getMart_num() {
        return mart_num;
    }

    public String getIpo_num() {
        return ipo_num;
    }
}
