package com.melritec.market.mvvm.entity

/** An industry's tile on the market page's heat map: the mean change of its stocks today and its top stock. */
class GlobalIndustryData(
    val id: String? = null,
    val name: String? = null,
    val market: String? = null,
    val change_rate: Double = 0.0,
    val lead_name: String? = null
)
