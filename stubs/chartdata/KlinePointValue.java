package chartdata;

/** Stand-in for a point of one value of the canvas chart engine com.ll.chart (not served by any registry). */
public class KlinePointValue extends KlinePoint {
    private final float value;

    public KlinePointValue(float value, long timestamp) {
        super(timestamp);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
