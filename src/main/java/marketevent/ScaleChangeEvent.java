package marketevent;

/** Posted when the chart's zoom changes: the new scale. */
public class ScaleChangeEvent {
    public final float scale;

    public ScaleChangeEvent(float scale) {
        this.scale = scale;
    }
}
