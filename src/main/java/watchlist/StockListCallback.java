package watchlist;

/**
 * Told when the followed share lists (stock lists) have been loaded again.
 */
public interface StockListCallback {
    void onStockListChanged();
}
