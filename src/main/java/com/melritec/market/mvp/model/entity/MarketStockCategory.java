package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/** A market's rank group: the market key and its rankings in the user's order. */
public class MarketStockCategory implements Serializable {
    private String key;
    private String name;
    private List<MarketStockSubCategory> categories;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<MarketStockSubCategory> getCategories() {
        return categories;
    }
}
