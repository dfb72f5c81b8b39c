package com.melritec.market.mvvm.entity;

import java.util.List;

/** The trades statistics of a stock's day: the totals by side and the amount traded at each price, highest first. */
public class StatisticsDetailData {
    private TradeStatistics statistics;
    private List<PriceTrade> trades;

    public TradeStatistics getStatistics() {
        return statistics;
    }

    public List<PriceTrade> getTrades() {
        return trades;
    }

    /** The amounts traded at one price, by the side that began them. */
    public static class PriceTrade {
        public String price;
        public float buy;
        public float neutral;
        public float sell;
    }
}
