package kline;

/**
 * Stand-in for a point of the canvas K-line engine (kline package of com.ll.chart, which no registry
 * serves): the bar's time in milliseconds.
 */
public class KlinePoint extends entry.KlinePoint {
    private final long timestamp;

    public KlinePoint(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The bar's time as a date. */
    public java.util.Date getDate() {
        return new java.util.Date(timestamp);
    }

    private com.melritec.common.global.entity.OrderPoints orderPoints;

    /** The member's buys and sells on this bar (none: null). */
    public com.melritec.common.global.entity.OrderPoints getOrderPoints() {
        return orderPoints;
    }

    public void setOrderPoints(com.melritec.common.global.entity.OrderPoints orderPoints) {
        this.orderPoints = orderPoints;
    }
}
