package com.melritec.common.quoteCenter

/**
 * Told when the quotes of the counters it follows change.
 */
interface QuoteChangeListener {
    fun getSubQuoteList(): Set<String>

    fun onBmpMarketClear() {}

    fun onQuoteDataChanged(counterId: String?)

    fun onQuoteListChanged() {}
}
