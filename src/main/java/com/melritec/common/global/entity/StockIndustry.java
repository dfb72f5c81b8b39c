package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The industry a stock's profile puts it in.
 */
public class StockIndustry implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
