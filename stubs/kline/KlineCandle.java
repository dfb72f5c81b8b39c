package kline;

import com.ll.chart.enumeration.TradeType;

/**
 * Stand-in for a candle of the canvas K-line engine (kline package of com.ll.chart, which no registry serves): the
 * bar's time, its close, and the order made that day (none: null).
 */
public class KlineCandle extends KlinePoint {
    private final double close;
    private TradeType tradeType;

    public KlineCandle(long timestamp, double close) {
        super(timestamp);
        this.close = close;
    }

    public double getClose() {
        return close;
    }

    public TradeType getTradeType() {
        return tradeType;
    }

    public void setTradeType(TradeType tradeType) {
        this.tradeType = tradeType;
    }
}
