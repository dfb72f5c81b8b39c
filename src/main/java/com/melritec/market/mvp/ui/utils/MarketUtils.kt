package com.melritec.market.mvp.ui.utils

/** Market helpers of the detail page's status line. */
object MarketUtils {

    /** A counter quoted in a sub-market (the quote names one) shows the server's status wording instead of the market's. */
    @JvmStatic
    fun useStatusDesc(counterId: String?, subMarket: String?): Boolean = !counterId.isNullOrEmpty() && !subMarket.isNullOrEmpty()
}
