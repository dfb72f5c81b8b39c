package com.ll.chart.adapter;

import com.ll.chart.enumeration.DisplayType;
import com.ll.chart.enumeration.MarketType;

import java.util.ArrayList;
import java.util.List;

import kline.KlineCandle;

/**
 * Stand-in for the candle data of the live room's chart, of the canvas chart engine com.ll.chart (not served by
 * any registry): the candles of a period, older ones put in front, the newest one replaced by pushes.
 */
public class CandleChartAdapter extends CandleAdapter {
    private boolean normalStock;
    private Object marketConfig;
    private DisplayType period;
    private MarketType market;

    /** A stock (not an index or a fund): its volume is drawn. */
    public void setNormalStock(boolean normalStock) {
        this.normalStock = normalStock;
    }

    public boolean isNormalStock() {
        return normalStock;
    }

    /** The market settings the axis reads (the restoration type). */
    public void setMarketConfig(Object marketConfig) {
        this.marketConfig = marketConfig;
    }

    public void setPriceScale(int scale) {
        setScale(scale);
    }

    public void setKlineData(DisplayType period, MarketType market, List<KlineCandle> data) {
        this.period = period;
        this.market = market;
        resetData(period, market, data);
    }

    /** Older candles go in front; none (null) means the history is all there. */
    public void addHistoryData(List<KlineCandle> older) {
        if (older == null || older.isEmpty()) {
            return;
        }
        List<KlineCandle> all = new ArrayList<>(older);
        all.addAll(getCandles());
        resetData(period, market, all);
    }

    /** The newest candle as pushed: it replaces the last one of the same time, or follows it. */
    public void updateLastEntry(KlineCandle entry) {
        List<KlineCandle> all = new ArrayList<>(getCandles());
        if (!all.isEmpty() && all.get(all.size() - 1).getTimestamp() == entry.getTimestamp()) {
            all.set(all.size() - 1, entry);
        } else {
            all.add(entry);
        }
        resetData(period, market, all);
    }
}
