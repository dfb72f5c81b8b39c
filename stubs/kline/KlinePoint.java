package kline;

/**
 * Stand-in for a point of the canvas K-line engine (kline package of com.ll.chart, which no registry
 * serves): the bar's time in milliseconds.
 */
public class KlinePoint {
    private final long timestamp;

    public KlinePoint(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
