/*
 * Wheel adapter that lists every integer from start to end, ascending or descending, behind a
 * leading placeholder.
 */
package app.ui.picker;

import wheel.ItemAdapter;

// Position 0 holds a "-" placeholder; the numbers follow from position 1.
public class DescendingRangeAdapter implements ItemAdapter {
    private final int start;
    private final int end;
    private boolean descending;

    public DescendingRangeAdapter(int start, int end, boolean descending) {
        this.start = start;
        this.end = end;
        this.descending = descending;
    }

    @Override // wheel.ItemAdapter
    public int getItemCount() {
        // One slot for the placeholder plus end - start + 1 numbers: start 1 and end 5 give 6
        // items.
        return (this.end - this.start) + 2;
    }

    @Override // wheel.ItemAdapter
    public Object getItem(int index) {
        if (index == 0) {
            return "-";
        }
        if (this.descending) {
            // Descending maps index i to end - i + 1, so with 1 to 5 index 1 shows 5 and index 5
            // shows 1; any index outside the list gives 0.
            return (index <= 0 || index >= getItemCount()) ? 0 : Integer.valueOf((this.end - index) + 1);
        }
        return (index <= 0 || index >= getItemCount()) ? 0 : Integer.valueOf(this.start + index - 1);
    }

    @Override // wheel.ItemAdapter
    public int indexOf(Object o) {
        if (o.equals("-")) {
            return 0;
        }
        // Inverts getItem without a range check, so an Integer outside start..end yields an index
        // outside the list; any other object ends in -1 through the caught ClassCastException.
        try {
            if (this.descending) {
                return (this.end - ((Integer) o).intValue()) + 1;
            }
            return (((Integer) o).intValue() - this.start) + 1;
        } catch (Exception e) {
            return -1;
        }
    }
}
