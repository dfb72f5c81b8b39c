package kline;

import com.ll.chart.enumeration.TradeType;

/**
 * Stand-in for a candle of the canvas K-line engine (kline package of com.ll.chart, which no registry serves): the
 * bar's time, its close, and the order made that day (none: null).
 */
public class KlineCandle extends KlinePoint {
    private final double close;
    private TradeType tradeType;
    /** The bar's open, high, low, amount and the close before it (the live room's candle detail). */
    public double open, high, low, amount, lastClose;

    /** A price of the bar as the engine hands it out. */
    public static final class Value {
        public final double value;
        public final double price;

        Value(double value) {
            this.value = value;
            this.price = value;
        }
    }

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

    public Value openPrice() {
        return new Value(open);
    }

    public Value highPrice() {
        return new Value(high);
    }

    public Value lowPrice() {
        return new Value(low);
    }

    public Value closePrice() {
        return new Value(close);
    }

    public Value amount() {
        return new Value(amount);
    }

    public Value lastClosePrice() {
        return new Value(lastClose);
    }

    public Value openQuote() {
        return openPrice();
    }

    public Value closeQuote() {
        return closePrice();
    }
}
