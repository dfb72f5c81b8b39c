package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A stock in an industry comparison: its colour, whether it is picked for the charts, its closes for the price
 * chart (oldest first) and its figures by year for the P/E and EPS chart.
 */
public class IndustryCompareEntry implements Serializable {
    private String counter_id;
    private String name;
    private Integer color;
    private boolean checked;
    private List<String> prices;
    private List<YearEP> years;

    public String getCounter_id() {
        return counter_id;
    }

    public String getName() {
        return name;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }

    public List<String> getPrices() {
        return prices;
    }

    public List<YearEP> getYears() {
        return years;
    }
}
