package entry;

import entity.ValueEntry;

/**
 * A minute of the intraday line; the providers name its display time. It is a chart point (kline.KlinePoint) as the
 * data center hands them: its price, the session's average price up to it and its volume.
 */
public class MinutePoint extends kline.KlinePoint {
    private final int precision;
    private final double price;
    private final double average;
    private final double volume;
    private boolean placeholder;
    private int tradeSession;

    /** amount, change and changeRate (turnover, move on the base price) are not kept; timestamp in milliseconds. */
    public MinutePoint(int precision, double price, double average, double volume, double amount,
                       double change, double changeRate, long timestamp) {
        super(timestamp);
        this.precision = precision;
        this.price = price;
        this.average = average;
        this.volume = volume;
    }

    public double getPrice() {
        return price;
    }

    public double getAverage() {
        return average;
    }

    public double getVolume() {
        return volume;
    }

    /** The price as the chart's value, with its text at the counter's decimals. */
    public ValueEntry getMeta() {
        return new ValueEntry((float) price, String.format(java.util.Locale.ENGLISH, "%." + precision + "f", price));
    }

    /** A point drawn where the session has no trade yet (at the base price). */
    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public int getTradeSession() {
        return tradeSession;
    }

    public void setTradeSession(int tradeSession) {
        this.tradeSession = tradeSession;
    }
}
