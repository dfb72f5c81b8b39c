/*
 * Adds a stock's quote row to what BaseStock holds. The fields are public and are also read and
 * written through getters and setters that do no checks or conversions, so setting a field
 * directly has the same effect as calling its setter. Prices, changes and counts stay text and are
 * null when absent, so callers parse them before doing arithmetic. Only timestamp is numeric, and
 * latency, priceUp, duplicate, live and animated are flags; these read 0 or false when not set.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Stock as the server sends it; fields carry the JSON names.
 */
public class Stock extends BaseStock implements Serializable {
    public String last_done;
    public String trade_status;
    public String prev_close;
    public String items;
    public String minutes;
    public String market_price;
    public String rise;
    public String fall;
    /**
     * Text here, while StockDetail keeps its tpl as an int, so copying one into the other needs a
     * parse or a format step.
     */
    public String tpl;
    /**
     * A long rather than text, so a missing value reads as 0 instead of null and cannot be told
     * apart from a real zero; StockDetail keeps its timestamp as text.
     */
    public long timestamp;
    public boolean latency;
    public String trend;
    public String description;
    public String half_year_chg;
    /**
     * Stored as set. Nothing in this class compares last_done with prev_close, so code that
     * changes either one must update this flag itself to keep them in step.
     */
    public boolean priceUp;
    public String score;
    public String ipo_min_price;
    public String ipo_max_price;
    /**
     * A count held as text like the prices. It can be null, so parse it with a fallback before
     * using it as a number.
     */
    public String minutes_count;
    public String labels;
    /**
     * These closes, like prev_close and pretrade_close, are independent texts; this class derives
     * no change or percentage from any of them.
     */
    public String one_month_preclose;
    public String prev_year_close;
    public boolean duplicate;
    public String change;
    public boolean live;
    public boolean animated;
    public String pretrade_close;

    public String getLast_done() {
        return last_done;
    }

    public void setLast_done(String last_done) {
        this.last_done = last_done;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getPrev_close() {
        return prev_close;
    }

    public void setPrev_close(String prev_close) {
        this.prev_close = prev_close;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getRise() {
        return rise;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public String getFall() {
        return fall;
    }

    public void setFall(String fall) {
        this.fall = fall;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isLatency() {
        return latency;
    }

    public void setLatency(boolean latency) {
        this.latency = latency;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHalf_year_chg() {
        return half_year_chg;
    }

    public void setHalf_year_chg(String half_year_chg) {
        this.half_year_chg = half_year_chg;
    }

    /**
     * Returns the stored flag only; no price comparison happens on read.
     */
    public boolean isPriceUp() {
        return priceUp;
    }

    public void setPriceUp(boolean priceUp) {
        this.priceUp = priceUp;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIpo_min_price() {
        return ipo_min_price;
    }

    public void setIpo_min_price(String ipo_min_price) {
        this.ipo_min_price = ipo_min_price;
    }

    public String getIpo_max_price() {
        return ipo_max_price;
    }

    public void setIpo_max_price(String ipo_max_price) {
        this.ipo_max_price = ipo_max_price;
    }

    public String getMinutes_count() {
        return minutes_count;
    }

    public void setMinutes_count(String minutes_count) {
        this.minutes_count = minutes_count;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getOne_month_preclose() {
        return one_month_preclose;
    }

    public void setOne_month_preclose(String one_month_preclose) {
        this.one_month_preclose = one_month_preclose;
    }

    public String getPrev_year_close() {
        return prev_year_close;
    }

    public void setPrev_year_close(String prev_year_close) {
        this.prev_year_close = prev_year_close;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public String getPretrade_close() {
        return pretrade_close;
    }

    public void setPretrade_close(String pretrade_close) {
        this.pretrade_close = pretrade_close;
    }
}
