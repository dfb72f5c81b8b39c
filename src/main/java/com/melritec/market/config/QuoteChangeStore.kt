package com.melritec.market.config

import com.melritec.common.global.entity.FPageResult
import com.melritec.market.mvp.model.entity.QuoteChange
import java.util.concurrent.ConcurrentHashMap

/**
 * What the stock page's unusual-moves card remembers while the app runs: the counters that have moves (the card
 * inflates only for them), each counter's newest move (drawn at once in the fixed row), and the first page the
 * server last sent for a counter, handed over once to the next card of that counter instead of a request.
 */
class QuoteChangeStore private constructor() {
    private val counters: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val firstData = ConcurrentHashMap<String, QuoteChange>()
    private val pages = ConcurrentHashMap<String, FPageResult<QuoteChange>>()

    fun containsCounter(counterId: String?): Boolean = counterId != null && counters.contains(counterId)

    fun addCounter(counterId: String?) {
        if (!counterId.isNullOrEmpty()) counters.add(counterId)
    }

    /** The counter has no moves any more: its newest move and its page go too. */
    fun removeCounter(counterId: String?) {
        if (counterId == null) return
        counters.remove(counterId)
        firstData.remove(counterId)
        pages.remove(counterId)
    }

    fun getFirstData(counterId: String?): QuoteChange? = counterId?.let { firstData[it] }

    fun saveFirstData(counterId: String?, data: QuoteChange?) {
        if (counterId.isNullOrEmpty()) return
        if (data == null) firstData.remove(counterId) else firstData[counterId] = data
    }

    /** The counter's first page from the server, once (null when none is held). */
    fun getCachedPage(counterId: String?): FPageResult<QuoteChange>? = counterId?.let { pages.remove(it) }

    fun savePage(counterId: String?, page: FPageResult<QuoteChange>?) {
        if (!counterId.isNullOrEmpty() && page != null) pages[counterId] = page
    }

    companion object {
        private val INSTANCE = QuoteChangeStore()

        @JvmStatic
        fun getInstance(): QuoteChangeStore = INSTANCE
    }
}
