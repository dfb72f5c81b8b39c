package com.melritec.android.mdtrade.export.manger

import com.melritec.common.quoteCenter.QuoteDataCenter

/** The order page's reads of the quote cache. */
object DealQuoteManager {

    /** The counter's last price less its previous close as the quote cache holds them; 0 when either is unknown. */
    @JvmStatic
    fun priceDiffOf(counterId: String?): Double {
        val stock = counterId?.let { QuoteDataCenter.getInstance().getStock(it) } ?: return 0.0
        val last = stock.last_done?.toDoubleOrNull() ?: return 0.0
        val prev = stock.prev_close?.toDoubleOrNull() ?: return 0.0
        return last - prev
    }
}
