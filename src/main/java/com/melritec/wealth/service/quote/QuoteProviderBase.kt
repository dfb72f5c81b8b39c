/*
 * Base class for quote providers that forwards quote events to its host and drops them while the
 * host is null.
 */
package com.melritec.wealth.service.quote

abstract class QuoteProviderBase(
    var host: QuoteHost?
) : QuoteProvider {
    fun notifyQuoteChanged() {
        host?.onQuoteChange()
    }

    fun notifyQuoteGet() {
        host?.onQuoteGet()
    }
}
