package chartdata;

/** Stand-in for a point of the canvas chart engine com.ll.chart (not served by any registry): its time (seconds). */
public class KlinePoint {
    private final long timestamp;

    public KlinePoint(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
