package com.melritec.android.mdmarket.export.util

import com.melritec.common.tracker.LbTrackerManager

/** The market pages' click log: a page, the element clicked and the stock it was about. */
object MarketTracker {
    @JvmStatic
    fun track(page: String, position: String?, counterId: String?, stockName: String?, extra: Map<String, String>?) {
        val params = linkedMapOf<String, Any?>("counter_id" to counterId, "stock_name" to stockName)
        extra?.let { params.putAll(it) }
        LbTrackerManager.trackClickWithParams(page, 0, position, params)
    }
}
