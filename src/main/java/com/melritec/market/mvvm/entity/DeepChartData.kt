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
    /** 1: a line, or a bar when it has a stack; 2: points. */
    var type: Int? = null
    var stack: String? = null
    var style: ChartDataStyle? = null
    /** 2: drawn against the right axis, else the left. */
    var use_left_y_axis: Int? = null
    var key_data: ChartDataKeyData? = null
}

/** A series' colour ("#RRGGBB"), when the server sets one. */
class ChartDataStyle {
    var color: String? = null
}

/** is_range: each value is a range, value to value_ceiling. */
class ChartDataKeyData {
    var is_range: Boolean? = null
}

/** A value with its change in percent on the period before and on the same period a year before. */
class ChartDataValue {
    var name: String? = null
    var value: String? = null
    var year_on_year: String? = null
    var month_on_month: String? = null
    /** The top of a range value. */
    var value_ceiling: String? = null
}

/** A row of the chart detail's table: one period, a value of each series (name: the series' title). */
class DeepChartDataItem(val date: String?, val values: List<ChartDataValue?>?)
