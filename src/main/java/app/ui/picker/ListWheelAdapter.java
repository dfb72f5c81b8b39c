/*
 * Wheel adapter over the list passed in, which it keeps rather than copies, so later changes to
 * that list show through.
 */
package app.ui.picker;

import java.util.List;

import wheel.ItemAdapter;

public class ListWheelAdapter<T> implements ItemAdapter {
    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override // wheel.ItemAdapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // wheel.ItemAdapter
    public Object getItem(int index) {
        // An index outside the list gives "" instead of throwing.
        return (index < 0 || index >= this.items.size()) ? "" : this.items.get(index);
    }

    @Override // wheel.ItemAdapter
    public int indexOf(Object item) {
        // Matches with equals, returning the first match or -1.
        return this.items.indexOf(item);
    }
}
