package com.melritec.common.utils

import com.melritec.market.mvp.ui.fragment.market.utils.MarketDataUtils

object MarketSortUtils {
    /** The market codes in the server's market order; codes it doesn't list follow in their own order. */
    @JvmStatic
    fun sortMarketCodes(codes: List<String>): List<String> {
        val order = MarketDataUtils.getMarketOrder()
        return codes.sortedBy { order.indexOf(it).let { i -> if (i < 0) Int.MAX_VALUE else i } }
    }
}
