package com.melritec.market.mvvm.entity;

/** One bar of the history return card: its height (a rate in percent) and the text drawn with it. */
public class StockHistoryIncomeBean {
    private float value;
    private String name;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
