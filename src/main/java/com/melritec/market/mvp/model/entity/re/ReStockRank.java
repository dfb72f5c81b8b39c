package com.melritec.market.mvp.model.entity.re;

import com.melritec.common.global.entity.Stock;

import java.util.List;

/** One page of a market's stock ranking. */
public class ReStockRank {
    public List<Stock> stocks;
}
