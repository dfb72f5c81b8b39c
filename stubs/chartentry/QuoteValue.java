package chartentry;

/** Stand-in for a value of a chart entry, of the canvas chart engine com.ll.chart (not served by any registry). */
public class QuoteValue {
    public float value;

    public QuoteValue() {
    }

    public QuoteValue(float value) {
        this.value = value;
    }
}
