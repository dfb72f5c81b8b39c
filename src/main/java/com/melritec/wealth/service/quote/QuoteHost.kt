package com.melritec.wealth.service.quote

/**
 * The screen a [QuoteProvider] reports to: a followed counter's quote changed, or a fresh batch of
 * quotes arrived.
 */
interface QuoteHost {
    fun onQuoteChange()

    fun onQuoteGet()
}
