package itemtouch;

/** A row that hears when a drag (TouchCallback) picks it up and puts it down. */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
