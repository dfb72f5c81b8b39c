package com.melritec.market.mvvm.entity

/** Which changes the chart detail's table shows beside each value: on the year before, on the period before. */
class DeepChartDataItemValueSwitch(var year_on_year_open: Boolean, var month_on_month_open: Boolean)

/** A deep-data chart: its periods (dates) and its series (items), a value a period each. */
class ChartData {
    var name: String? = null
    var dates: List<String>? = null
    var items: List<ChartDataItem>? = null
}

class ChartDataItem {
    var title: String? = null
    var values: List<ChartDataValue>? = null
}

/** A value with its change in percent on the period before and on the same period a year before. */
class ChartDataValue {
    var name: String? = null
    var value: String? = null
    var year_on_year: String? = null
    var month_on_month: String? = null
}

/** A row of the chart detail's table: one period, a value of each series (name: the series' title). */
class DeepChartDataItem(val date: String?, val values: List<ChartDataValue?>?)
