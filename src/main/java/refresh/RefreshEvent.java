package refresh;

/**
 * Posted on EventBus so the shown page reloads its data.
 */
public class RefreshEvent {
    /** Reload everything (true), or only what changes often (false). */
    public final boolean full;

    public RefreshEvent() {
        this(true);
    }

    public RefreshEvent(boolean full) {
        this.full = full;
    }
}
