package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * One row of a stock's related-stock reading (MarketApi3.getRelatedStockList): a stock and the text
 * that describes it.
 */
public class StockDescription implements Serializable {
    public String counter_id;
    public String name;
    public String desc;
}
