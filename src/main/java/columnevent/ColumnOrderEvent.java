package columnevent;

/** Posted when a list's column order ([order], keys joined by commas) under [preference] changed. */
public class ColumnOrderEvent {
    public final String preference;
    public final String order;

    public ColumnOrderEvent(String preference, String order) {
        this.preference = preference;
        this.order = order;
    }
}
