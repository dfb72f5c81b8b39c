package com.melritec.market.mvvm.entity

import com.melritec.common.global.entity.StockKLine

/** One year of a dividend card's tab: its label, its end ([fp_end], seconds) and a value of each of the tab's series. */
class ChartYearData {
    var period: String? = null
    var fp_end: String? = null
    var datas: List<ChartYearValue>? = null
}

/** A series' value in a year: the number the chart draws and the text the table shows. */
class ChartYearValue {
    var value: String? = null
    var showValue: String? = null
}

/** The dividend card's answer: the dividend's unit (its currency) and each tab's years, oldest first. */
class StockDividendChart {
    var unit: String? = null
    var tabs: List<List<ChartYearData>>? = null
}

/** What the dividend card's charts show: the tab's years and the price bars (none while the price line is off). */
class StockDividendChartData(val klines: List<StockKLine>?, val yearDatas: List<ChartYearData>?)
