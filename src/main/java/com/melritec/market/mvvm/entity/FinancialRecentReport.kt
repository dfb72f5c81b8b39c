package com.melritec.market.mvvm.entity

/**
 * A stock's recent reports for one period type (GET /v1/quote/financial/recent_report): the report [currency], the
 * period types it has ([opt_periods]: "af", "saf", "qf"...) and its reports, newest first ([list]), each with the
 * figures it gave.
 */
class FinancialRecentReport {
    var currency: String? = null
    var opt_periods: List<String>? = null
    var list: List<FinancialRecentReportPeriod>? = null
}

/** One report of a [FinancialRecentReport]: its period's label and the figures it gave. */
class FinancialRecentReportPeriod {
    var period_text: String? = null
    var items: List<FinancialRecentReportValue>? = null
}

/**
 * One figure of a report (revenue, EPS...): what was reported ([actual], none before the report is out), what
 * analysts expected ([estimate]), and how the two compare ([comp]: "beat_est", "miss_est" or in line; [comp_value]
 * the difference, [comp_desc] its words).
 */
class FinancialRecentReportValue {
    var name: String? = null
    var description: String? = null
    var actual: String? = null
    var estimate: String? = null
    var comp: String? = null
    var comp_value: String? = null
    var comp_desc: String? = null
    var released: Boolean = false

    fun is_released(): Boolean = released
}

/** A row of the recent report table: one figure ([name], with its [description]) across the reports, by column. */
class FinancialRecentReportItem(val name: String?, val description: String?, val items: List<FinancialRecentReportValue>?)
