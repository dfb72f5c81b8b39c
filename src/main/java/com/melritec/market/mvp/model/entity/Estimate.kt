package com.melritec.market.mvp.model.entity

/**
 * One period of a stock's estimate (EPS ...): the analysts' mean, the reported value once there is
 * one, its day (yyyy-MM-dd) and currency.
 */
data class Estimate(
    var day: String? = null,
    var mean: String? = null,
    var value: String? = null,
    var currency: String? = null,
)
