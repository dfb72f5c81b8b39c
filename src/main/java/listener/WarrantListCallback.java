package listener;

/** The warrant list header's actions: a column's sort (0 none, 1 descending, 2 ascending), the filter, a refresh. */
public interface WarrantListCallback {
    void onSortChanged(int adapterPosition, int sortType);

    void onFilterClick();

    void onRefresh();
}
