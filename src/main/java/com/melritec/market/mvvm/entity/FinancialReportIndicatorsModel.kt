package com.melritec.market.mvvm.entity

/** One figure of a company's latest report in the market's report list: its name, field, value and year-on-year ratio. */
class FinancialReportIndicatorsModel {
    var indicator_name: String? = null
    var field_name: String? = null
    var value: String? = null
    var yoy: String? = null
}
