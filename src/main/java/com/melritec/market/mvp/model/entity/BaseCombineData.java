package com.melritec.market.mvp.model.entity;

/**
 * One period of a combined financial chart: the bar value (and an optional second bar), their
 * display texts and the rate of the line. A value of "-255" marks a period without data. The period's label
 * ([report_period]), its report type ([report]), the day it ended ([day], yyyy-MM-dd) and the rate's text.
 */
public class BaseCombineData {

    private String value;
    private String valueSecond;
    private String needPercentValue;
    private String convertValueSecond;
    private float rate;
    private boolean otherRateEmpty;
    private String currency;
    private String report_period;
    private String report;
    private String day;
    private String needPercentRate;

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

    public String getReport_period() {
        return report_period;
    }

    public String getReport() {
        return report;
    }

    public String getDay() {
        return day;
    }

    public String getNeedPercentRate() {
        return needPercentRate;
    }
}
