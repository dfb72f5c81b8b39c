package wheel;

/**
 * The items a wheel picker scrolls through.
 */
public interface ItemAdapter {
    int getItemCount();

    Object getItem(int index);

    /** The index of an item, or -1 when the wheel does not hold it. */
    int indexOf(Object item);
}
