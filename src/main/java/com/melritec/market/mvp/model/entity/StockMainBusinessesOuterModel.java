package com.melritec.market.mvp.model.entity;

import java.util.List;

/**
 * A stock's revenue by business and by region in its past annual reports, newest first.
 */
public class StockMainBusinessesOuterModel {
    private List<StockMainBusinesses> historical;

    public List<StockMainBusinesses> getHistorical() {
        return historical;
    }
}
