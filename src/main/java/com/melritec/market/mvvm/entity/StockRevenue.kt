package com.melritec.market.mvvm.entity

/**
 * A stock's revenue in one report (the stock page's segment card), by business and by region. bus_ids and reg_ids
 * name the segments the pie shows, largest first; the table lists all of them.
 */
class StockRevenue {
    /** The report's kind: "qf" a quarter, else a year. */
    var report: String? = null
    /** The report as shown, e.g. "FY2024". */
    var report_txt: String? = null
    var currency: String? = null
    var total: String? = null
    var business: List<StockRevenueItem>? = null
    var regionals: List<StockRevenueItem>? = null
    var bus_ids: List<String>? = null
    var reg_ids: List<String>? = null
}

/** A segment's revenue: its amount, its share of the total (percent) and its change on the year before (percent). */
class StockRevenueItem {
    var id: String? = null
    var name: String? = null
    var value: String? = null
    var percent: String? = null
    var yoy: String? = null
}

/** A stock's segment revenue report by report, oldest first (the segment page). */
class StockRevenueHistory {
    var list: List<StockRevenue>? = null
}
