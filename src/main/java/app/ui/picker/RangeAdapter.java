/*
 * Wheel adapter that lists every integer from start to end with no placeholder, ascending by
 * default or descending when asked.
 */
package app.ui.picker;

import wheel.ItemAdapter;

public class RangeAdapter implements ItemAdapter {
    private final int start;
    private final int end;
    private boolean descending;

    /**
     * Leaves descending false, so items run upward from start.
     */
    public RangeAdapter(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public RangeAdapter(int start, int end, boolean descending) {
        this.start = start;
        this.end = end;
        this.descending = descending;
    }

    @Override // wheel.ItemAdapter
    public int getItemCount() {
        return (this.end - this.start) + 1;
    }

    @Override // wheel.ItemAdapter
    public Object getItem(int index) {
        if (this.descending) {
            // With 1 to 12 descending, index 0 shows 12 and index 11 shows 1; ascending, index 0
            // shows 1; any index outside the list gives 0.
            return (index < 0 || index >= getItemCount()) ? 0 : Integer.valueOf(this.end - index);
        }
        return (index < 0 || index >= getItemCount()) ? 0 : Integer.valueOf(this.start + index);
    }

    @Override // wheel.ItemAdapter
    public int indexOf(Object o) {
        try {
            if (this.descending) {
                // Inverse of getItem, so 12 descending gives index 0; a non-Integer argument ends
                // in -1 through the caught ClassCastException.
                return this.end - ((Integer) o).intValue();
            }
            return ((Integer) o).intValue() - this.start;
        } catch (Exception e) {
            return -1;
        }
    }
}
