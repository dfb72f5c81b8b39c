package com.melritec.market.mvp.model;

/** A stock of an index's or an industry's list: its counter id and name (quotes come from the quote center). */
public class ConceptRankStockModel {
    private String counter_id;
    private String name;

    public String getCounter_id() {
        return counter_id;
    }

    public String getName() {
        return name;
    }
}
