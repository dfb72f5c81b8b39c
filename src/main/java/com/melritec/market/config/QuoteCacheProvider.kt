/*
 * Keeps, per code, the newest quote change, a saved page of quote changes and a loading flag, plus
 * each counter's pinned news, all in concurrent maps owned by the single instance that instance()
 * returns. The loading set is separate from the change maps, so startLoading and stopLoading only
 * decide what isLoading reports. Each method ignores a null key: getters give null or false and
 * writers do nothing.
 */
package com.melritec.market.config

import chart.IQuoteChangeCache
import com.melritec.common.global.entity.FPageResult
import com.melritec.market.mvp.model.entity.QuoteChange
import com.melritec.market.mvvm.entity.StockTopNewsBean
import java.util.concurrent.ConcurrentHashMap

/** The market module's in-memory cache of quote changes and of stocks' pinned news, for the app's run. */
class QuoteCacheProvider private constructor() : IQuoteChangeCache {
    private val changes = ConcurrentHashMap<String, QuoteChange>()
    private val pages = ConcurrentHashMap<String, FPageResult<QuoteChange>>()
    private val topNews = ConcurrentHashMap<String, List<StockTopNewsBean>>()
    /**
     * A concurrent key set, so a code can be marked and unmarked from different threads without
     * extra locking.
     */
    private val loading = ConcurrentHashMap.newKeySet<String>()

    override fun getQuoteChange(code: String?): QuoteChange? = code?.let { changes[it] }

    override fun clearQuoteChange(code: String?) { code?.let { changes.remove(it) } }

    override fun clearQuoteChangePage(code: String?) { code?.let { pages.remove(it) } }

    override fun hasQuoteChange(code: String?): Boolean = code != null && changes.containsKey(code)

    override fun isLoading(code: String?): Boolean = code != null && loading.contains(code)

    override fun saveQuoteChangePage(key: String?, result: FPageResult<QuoteChange>?) {
        // ConcurrentHashMap rejects null keys and values, so both are checked; a null result
        // leaves any earlier page in place rather than clearing it.
        if (key != null && result != null) pages[key] = result
    }

    override fun startLoading(code: String?) { code?.let { loading.add(it) } }

    override fun stopLoading(code: String?) { code?.let { loading.remove(it) } }

    override fun putQuoteChange(code: String?, quoteChange: QuoteChange?) {
        if (code != null && quoteChange != null) changes[code] = quoteChange
    }

    override fun removeQuoteChange(code: String?) = clearQuoteChange(code)

    override fun saveTopNews(counterId: String?, newsList: List<StockTopNewsBean>?) {
        if (counterId != null) {
            // An empty or null list removes the counter's entry, so getTopNews then returns null,
            // never an empty list; a non-empty list is stored as a new ArrayList, so later changes
            // to the caller's list don't reach the cache.
            if (newsList.isNullOrEmpty()) topNews.remove(counterId) else topNews[counterId] = ArrayList(newsList)
        }
    }

    override fun getTopNews(counterId: String?): List<StockTopNewsBean>? = counterId?.let { topNews[it] }

    override fun getQuoteChangePage(key: String?): FPageResult<QuoteChange>? = key?.let { pages[it] }

    companion object {
        private val INSTANCE = QuoteCacheProvider()

        @JvmStatic
        fun instance(): IQuoteChangeCache = INSTANCE
    }
}
