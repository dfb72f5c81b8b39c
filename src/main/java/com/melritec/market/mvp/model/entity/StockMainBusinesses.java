package com.melritec.market.mvp.model.entity;

import java.util.List;

/**
 * A company's revenue in one report: the total and the businesses it comes from.
 */
public class StockMainBusinesses {
    private String total;
    private List<StockBusiness> business;

    public String getTotal() {
        return total;
    }

    public List<StockBusiness> getBusiness() {
        return business;
    }

    private String currency;
    /** The report's date (yyyy-MM-dd or yyyy). */
    private String date;
    /** The revenue by region. */
    private List<StockBusiness> regionals;
    /** A year that the history lacks, filled in empty so a chart shows every year of its span. */
    private transient boolean copyData;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<StockBusiness> getRegionals() {
        return regionals;
    }

    public void setRegionals(List<StockBusiness> regionals) {
        this.regionals = regionals;
    }

    public boolean isCopyData() {
        return copyData;
    }

    public void setCopyData(boolean copyData) {
        this.copyData = copyData;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setBusiness(List<StockBusiness> business) {
        this.business = business;
    }
}
