package com.melritec.libcomment.ui.widget.chart

import com.melritec.common.quoteCenter.QuoteUtils

/** Whether a chart of calls names the price's currency: for stocks outside Hong Kong and the US. */
object KlineCurrencyUtils {
    @JvmStatic
    fun needShowCurrency(counterId: String?): Boolean = !QuoteUtils.isHkStock(counterId) && !QuoteUtils.isUsStock(counterId)
}
