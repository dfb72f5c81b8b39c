package com.melritec.android.mdmarket.export.util

import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.common.quoteCenter.QuoteUtils

/** A quote's status line: its trade status and quote time in the market's zone ("Trading 03/05 10:30:00 HKT"). */
class TradeStatusTextHelper private constructor() {
    companion object {
        val instance = TradeStatusTextHelper()
    }

    /** [timestamp]: epoch seconds; without one only the status shows. */
    fun getTradeStatusText(
        counterId: String?,
        tradeStatus: String?,
        subStatus: String?,
        timestamp: String?,
        service: MarketConfigureService
    ): String {
        val status = service.getTradeStatusText(
            AppContextHolder.getContext(), tradeStatus?.toIntOrNull() ?: 0, subStatus?.toIntOrNull() ?: 0
        ).toString()
        val seconds = timestamp?.toLongOrNull() ?: 0L
        if (seconds <= 0L) return status
        val time = DateTimeUtils.getTimeZoneFormatTime(seconds * 1000, QuoteUtils.getMarket(counterId), "MM/dd HH:mm:ss", true)
        return if (status.isEmpty()) time else "$status $time"
    }
}
