package com.melritec.market.mvp.model.entity

/** A stock's estimates of one indicator, oldest period first. */
data class StockEstimate(
    var estimate: List<Estimate>? = null,
)
