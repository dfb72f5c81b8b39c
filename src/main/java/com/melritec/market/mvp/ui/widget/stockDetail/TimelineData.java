package com.melritec.market.mvp.ui.widget.stockDetail;

import java.util.List;

/**
 * The days of history intraday the chart offers at a long press: the day pressed (timestamp, s)
 * and every day's timestamp, last price and amount, as the chart engine sends them (JSON).
 */
public class TimelineData {
    private long timestamp;
    private List<Long> timestamps;
    private List<String> prices;
    private List<String> amounts;

    public long getTimestamp() {
        return timestamp;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public List<String> getPrices() {
        return prices;
    }

    public List<String> getAmounts() {
        return amounts;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamps(List<Long> timestamps) {
        this.timestamps = timestamps;
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
    }

    public void setAmounts(List<String> amounts) {
        this.amounts = amounts;
    }
}
