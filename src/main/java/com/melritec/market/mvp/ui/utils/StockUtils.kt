package com.melritec.market.mvp.ui.utils

import com.melritec.common.global.entity.BaseStock

object StockUtils {

    /** The counter ids of [stocks], in their order (stocks without one left out). */
    @JvmStatic
    fun getCounterIds(stocks: List<BaseStock>): List<String> = stocks.mapNotNull { it.counter_id }
}
