package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A new listing's financing: the proceeds planned, the margin subscription and how many times it
 * was oversubscribed, and its cornerstone investors.
 */
public class StockIpo implements Serializable {
    private String proceeds_planned;
    private String margin_sub;
    private String margin_multiple;
    private List<IpoInvestor> investors;

    public String getProceeds_planned() {
        return proceeds_planned;
    }

    public String getMargin_sub() {
        return margin_sub;
    }

    public String getMargin_multiple() {
        return margin_multiple;
    }

    public List<IpoInvestor> getInvestors() {
        return investors;
    }

    public void setInvestors(List<IpoInvestor> investors) {
        this.investors = investors;
    }
}
