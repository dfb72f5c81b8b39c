package com.melritec.android.mdmarket.export.entity

import com.melritec.market.mvvm.entity.FinancialRecentReportValue

/**
 * A stock's latest financial report as the stock page's finance card shows it: the report ([report_title], its period
 * type [report] among the types the company has, [opt_reports]: "af", "saf", "qf"), the period it covers ([fp_start]
 * to [fp_end]), its [currency], its key figures beside analysts' estimates ([list]), and the report document
 * ([entry_title], [entry_desc], [entry_year], [entry_period]) the card opens; [show_detail]: the company has earlier
 * reports to compare with.
 */
class StockFinancialRecentReport {
    var report_title: String? = null
    var report: String? = null
    var opt_reports: List<String>? = null
    var fp_start: String? = null
    var fp_end: String? = null
    var currency: String? = null
    var report_desc: String? = null
    var list: List<FinancialRecentReportValue>? = null
    var entry_title: String? = null
    var entry_desc: String? = null
    var entry_year: String? = null
    var entry_period: String? = null
    var show_detail: Boolean = false
}
