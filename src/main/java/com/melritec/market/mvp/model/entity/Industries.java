package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * An industry (or board) a stock list can be filtered by.
 */
public class Industries implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
