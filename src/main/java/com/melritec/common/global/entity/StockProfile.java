package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A stock's profile: the company's introduction, its industry and, for a new listing, the offering;
 * a DLC's carries its product block.
 */
public class StockProfile implements Serializable {
    private StockDlc dlc;
    private StockIpo ipo;
    private StockIndustry industry;
    private String profile;

    public StockDlc getDlc() {
        return dlc;
    }

    public StockIpo getIpo() {
        return ipo;
    }

    public StockIndustry getIndustry() {
        return industry;
    }

    public String getProfile() {
        return profile;
    }

    /** The stock's kind (its counter's type: "st", "etf", "ix", "dlc"...) and its name. */
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
