package com.melritec.market.mvvm.entity

/**
 * A company's earnings forecast for one period: the period, when it was announced, and the range it gives for the
 * earnings per share (upper and lower bound).
 */
data class StockPerformanceForecastBean(
    val period: String? = null,
    val date: String? = null,
    val eps_upper: String? = null,
    val eps_lower: String? = null
)

/** A company's earnings forecasts, oldest period first. */
data class StockPerformanceForecastList(val list: List<StockPerformanceForecastBean>? = null)
