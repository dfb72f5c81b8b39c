package com.melritec.market.mvvm.entity

/**
 * Stock Connect money of the last 5, 20 and 60 trading days (in that order) for one direction: net
 * buying (deals) and net inflow (funds), through the Shanghai and the Shenzhen link.
 */
data class FundsDealsTotal(
    val deals_sh: List<Float> = emptyList(),
    val deals_sz: List<Float> = emptyList(),
    val funds_sh: List<Double> = emptyList(),
    val funds_sz: List<Double> = emptyList()
)
