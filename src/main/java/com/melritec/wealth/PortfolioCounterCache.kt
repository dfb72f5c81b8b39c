package com.melritec.wealth

/** The counters an account holds (and their underlyings), kept per account key for the quote subscriptions. */
object PortfolioCounterCache {
    private val counters = HashMap<String, Set<String>>()
    private val underlyings = HashMap<String, Set<String>>()

    @Synchronized
    fun saveCounterIds(key: String, ids: Set<String>) {
        counters[key] = LinkedHashSet(ids)
    }

    @Synchronized
    fun saveUnderlyingCounterIds(key: String, ids: Set<String>) {
        underlyings[key] = LinkedHashSet(ids)
    }
}
