package com.melritec.market.mvp.model.entity

/**
 * The next report's date of a stock, as the finance card's calendar row shows it: [content] what is due, [date] its
 * day in words, [datetime] when (seconds, as text) for the device calendar; no [id]: nothing is due.
 */
class StockFinancialRecentReportCalendarLive {
    var id: String? = null
    var counter_name: String? = null
    var content: String? = null
    var date: String? = null
    var datetime: String? = null
}
