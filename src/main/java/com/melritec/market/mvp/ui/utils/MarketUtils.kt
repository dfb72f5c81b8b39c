package com.melritec.market.mvp.ui.utils

import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.config.MarketConfig4

/** Market helpers of the detail page's status line. */
object MarketUtils {

    /** A US option shows the server's status wording instead of the market's, and its extended quote in the pre-market. */
    @JvmStatic
    fun useStatusDesc(counterId: String?, subMarket: String?): Boolean =
        QuoteUtils.isOption(counterId) && MarketConfig4.getInstance().isUsSubMarket(subMarket)
}
