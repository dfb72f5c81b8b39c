package listener;

/** Told that a view's state changed (a statement share card's tab was switched), so its holder can redraw. */
public interface StatusChangeListener {
    void onStatusChanged();
}
