package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * StockListInfo as the server sends it; fields carry the JSON names.
 */
public class StockListInfo implements Serializable {
    public String id;
    public String description;
    public String name;
    public String created_at;
    public User creator;
    public String stocks_count;
    public String chg;
    public boolean industry;
    public String status;
    public String cover;
    public String this_year_chg;
    public String subscribers_count;
    public String stocks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public String getStocks_count() {
        return stocks_count;
    }

    public void setStocks_count(String stocks_count) {
        this.stocks_count = stocks_count;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public boolean isIndustry() {
        return industry;
    }

    public void setIndustry(boolean industry) {
        this.industry = industry;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getThis_year_chg() {
        return this_year_chg;
    }

    public void setThis_year_chg(String this_year_chg) {
        this.this_year_chg = this_year_chg;
    }

    public String getSubscribers_count() {
        return subscribers_count;
    }

    public void setSubscribers_count(String subscribers_count) {
        this.subscribers_count = subscribers_count;
    }

    public String getStocks() {
        return stocks;
    }

    public void setStocks(String stocks) {
        this.stocks = stocks;
    }
}
