package com.melritec.market.mvp.model.entity;

import java.util.List;

/** The recommended stock groups for an empty watchlist. */
public class StockRecommendNewHandler {
    public List<GuideStocks> product_list;
}
