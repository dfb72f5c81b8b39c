package detailcache

/**
 * What the stock detail pages keep while they are open, by counter id; cleared when they close.
 */
object StockDetailCache {
    private val values = HashMap<String, Any?>()

    fun clear() = values.clear()
}
