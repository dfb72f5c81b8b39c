package refresh;

/**
 * Posted on EventBus so the shown page reloads its data.
 */
public class RefreshEvent {
    /** The type of a novice guide step's skip (its empty view's link). */
    public static final int TYPE_SKIP = 3;

    /** Reload everything (true), or only what changes often (false). */
    public final boolean full;
    /** What the event is for (0 when not given). */
    public final int type;

    public RefreshEvent() {
        this(true);
    }

    public RefreshEvent(boolean full) {
        this.full = full;
        this.type = 0;
    }

    public RefreshEvent(int type) {
        this.full = true;
        this.type = type;
    }
}
