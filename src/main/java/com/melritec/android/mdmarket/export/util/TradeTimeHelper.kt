package com.melritec.android.mdmarket.export.util

/**
 * Whether a market is in its trading (intraday) window now, and when that window ends.
 */
object TradeTimeHelper {
    interface TradeTimeCallback {
        /** [endTime]: epoch seconds of the window's end, 0 outside it. */
        fun onTradeTimeChecked(isIntradayTime: Boolean, endTime: Long)
    }

    @JvmStatic
    fun checkTradeTime(market: String?, callback: TradeTimeCallback) {
        val end = DateTimeUtils.getSessionEnd(market)
        callback.onTradeTimeChecked(end != 0L, end)
    }
}
