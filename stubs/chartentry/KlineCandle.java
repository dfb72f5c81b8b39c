package chartentry;

/** Stand-in for a bar of the canvas chart engine com.ll.chart (not served by any registry): its time (ms) and volume. */
public class KlineCandle {
    private final long time;
    private final QuoteValue volumeEntry;

    public KlineCandle(long time, float volume) {
        this.time = time;
        this.volumeEntry = new QuoteValue(volume);
    }

    public long getTime() {
        return time;
    }

    public QuoteValue getVolumeEntry() {
        return volumeEntry;
    }
}
