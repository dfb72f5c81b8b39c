package listener;

/** Told when the warrant filters change (the list loads again). */
public interface StockDetailDataListener {
    void onFilterChange();
}
