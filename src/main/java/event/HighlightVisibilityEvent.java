package event;

/** The chart's highlight popup showed (visible) or went. */
public class HighlightVisibilityEvent {
    public boolean visible;
}
