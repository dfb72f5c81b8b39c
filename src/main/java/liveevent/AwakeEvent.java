package liveevent;

/**
 * Wakes whatever listens under key (e.g. a paused chart surface), with an optional value.
 */
public class AwakeEvent<T> {
    public final String key;
    public T value;

    public AwakeEvent(String key) {
        this.key = key;
    }
}
