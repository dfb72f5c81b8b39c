package com.melritec.market.mvp.model.entity.re;

import com.melritec.market.mvp.model.ConceptRankStockModel;

import java.util.List;

/** One page of an index's constituents (or an industry's stocks), with the list's total. */
public class ReConstituents {
    private List<ConceptRankStockModel> stocks;
    private int total;

    public List<ConceptRankStockModel> getStocks() {
        return stocks;
    }

    public int getTotal() {
        return total;
    }
}
