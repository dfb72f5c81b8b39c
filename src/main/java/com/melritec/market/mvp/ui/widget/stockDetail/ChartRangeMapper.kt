package com.melritec.market.mvp.ui.widget.stockDetail

/** The period menu of the new valuation card (market_chart_time_choose_array: 1Y, 3Y, 5Y, 10Y, custom) and its years. */
object ChartRangeMapper {

    private val YEARS = intArrayOf(1, 3, 5, 10)

    /** The menu position of a span of [range] years (null when the menu has none). */
    fun toIndex(range: Int?): Int? = range?.let { YEARS.indexOf(it) }?.takeIf { it >= 0 }

    /** The years of the menu position [position] (null for the custom one). */
    fun toRange(position: Int): Int? = YEARS.getOrNull(position)
}
