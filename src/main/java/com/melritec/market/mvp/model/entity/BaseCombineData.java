package com.melritec.market.mvp.model.entity;

/**
 * One period of a combined financial chart: the bar value (and an optional second bar), their
 * display texts and the rate of the line. A value of "-255" marks a period without data.
 */
public class BaseCombineData {

    private String value;
    private String valueSecond;
    private String needPercentValue;
    private String convertValueSecond;
    private float rate;
    private boolean otherRateEmpty;
    private String currency;

    public BaseCombineData(String value, String valueSecond, String needPercentValue, String convertValueSecond,
                           float rate, boolean otherRateEmpty, String currency) {
        this.value = value;
        this.valueSecond = valueSecond;
        this.needPercentValue = needPercentValue;
        this.convertValueSecond = convertValueSecond;
        this.rate = rate;
        this.otherRateEmpty = otherRateEmpty;
        this.currency = currency;
    }

    public String getValue() {
        return value;
    }

    public String getValueSecond() {
        return valueSecond;
    }

    public String getNeedPercentValue() {
        return needPercentValue;
    }

    public String getConvertValueSecond() {
        return convertValueSecond;
    }

    public float getRate() {
        return rate;
    }

    public boolean isOtherRateEmpty() {
        return otherRateEmpty;
    }

    public String getCurrency() {
        return currency;
    }
}
