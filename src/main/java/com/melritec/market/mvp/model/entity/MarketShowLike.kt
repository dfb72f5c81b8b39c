package com.melritec.market.mvp.model.entity

/**
 * A stock of the "you may like" card stack: its id in the recommendations (pages continue after
 * it), counter, name, why it is recommended, its change over half a year, its labels, its minutes
 * of the day with the previous close and the day's minute count (the chart's width).
 */
class MarketShowLike(
    val id: String = "",
    val counter_id: String = "",
    val name: String = "",
    val description: String? = null,
    val half_year_chg: String? = null,
    val labels: List<String> = emptyList(),
    val minutes: List<Minute> = emptyList(),
    val prev_close: String? = null,
    val minutes_count: Int = 0
) {
    /** A minute's price (text) at its time (seconds). */
    class Minute(val timestamp: Long = 0L, val price: String? = null)
}
