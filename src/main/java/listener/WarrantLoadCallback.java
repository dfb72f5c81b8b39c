package listener;

/** What the warrant list tells its page: whether it has rows, and whether its settings failed to load. */
public interface WarrantLoadCallback {
    void onShowChanged(boolean isEmpty);

    default void setError(boolean error) {
    }
}
