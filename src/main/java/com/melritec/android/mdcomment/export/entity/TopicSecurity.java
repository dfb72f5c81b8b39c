package com.melritec.android.mdcomment.export.entity;

import java.io.Serializable;

/** A stock a member made calls on in posts: its counter id and name. */
public class TopicSecurity implements Serializable {
    private String id;
    private String stock_name;

    public String getId() {
        return id;
    }

    public String getStockName() {
        return stock_name;
    }
}
