package com.melritec.market.mvp.model.entity;

import java.util.List;

/** A list of stock subjects (themes) under a title and an optional description. */
public class StockTopics {
    private String title;
    private String description;
    private List<StockSubject> topics;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<StockSubject> getTopics() {
        return topics;
    }
}
