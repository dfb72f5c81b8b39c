package sortevent;

/** The holdings' group order or a group's switch changed ([key]: "sort", or the switched group's key). */
public class SortEvent {
    public final String key;
    public final boolean changed;

    public SortEvent(String key, boolean changed) {
        this.key = key;
        this.changed = changed;
    }
}
