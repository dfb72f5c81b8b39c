package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * One year of a stock's figures in a comparison (its P/E and EPS), or one bar of a figure (the value in eps, with its
 * unit and the stock's colour).
 */
public class YearEP implements Serializable {
    private String year;
    private String pe;
    private String eps;
    private String unit;
    private Integer color;

    public String getYear() {
        return year;
    }

    public String getPe() {
        return pe;
    }

    public String getEps() {
        return eps;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }
}
