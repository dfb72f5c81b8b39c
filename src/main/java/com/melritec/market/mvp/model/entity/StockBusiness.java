package com.melritec.market.mvp.model.entity;

/**
 * One business of a company's revenue: its amount (value) and its share of the total in percent.
 */
public class StockBusiness {
    private String id;
    private String name;
    private String value;
    private String percent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getPercent() {
        return percent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    /** The colour of the business in a revenue chart (set by RevenueDataHelper.normalize). */
    private int color;
    /** Whether the chart's legend counts the business. */
    private boolean checked;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }
}
