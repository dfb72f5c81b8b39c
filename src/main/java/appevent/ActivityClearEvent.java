package appevent;

/** Asks the open screens to close; type tells which ones. */
public class ActivityClearEvent {
    public final int type;

    public ActivityClearEvent(int type) {
        this.type = type;
    }
}
