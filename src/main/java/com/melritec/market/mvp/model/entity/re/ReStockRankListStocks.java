package com.melritec.market.mvp.model.entity.re;

import com.melritec.common.global.entity.Stock;

import java.util.List;

/** One page of a category's stocks, with the list's total. */
public class ReStockRankListStocks {
    private List<Stock> stocks;
    private int total;

    public List<Stock> getStocks() {
        return stocks;
    }

    public int getTotal() {
        return total;
    }
}
