package chart;

import android.graphics.PointF;

/** A point of a chart series: its time (s), value and where it is drawn. */
public class KlinePoint {
    private final PointF position = new PointF();
    private final String timestamp;
    private final double value;

    public KlinePoint(String timestamp, double value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    public PointF getPosition() {
        return position;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public double getValue() {
        return value;
    }
}
