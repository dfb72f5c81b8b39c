package com.melritec.market.mvp.model.entity;

import java.util.List;

/**
 * A company's revenue in one report: the total and the businesses it comes from.
 */
public class StockMainBusinesses {
    private String total;
    private List<StockBusiness> business;

    public String getTotal() {
        return total;
    }

    public List<StockBusiness> getBusiness() {
        return business;
    }
}
