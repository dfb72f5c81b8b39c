package com.melritec.market.mvvm.entity

/** The industry map page's data: the markets it can show and the industries of the market asked for. */
data class IndustryMapData(
    val markets: List<IndustryMapMarket>? = null,
    val industries: MutableList<IndustryMapIndustry>? = null
)

data class IndustryMapMarket(val code: String? = null, val name: String? = null)

data class IndustryMapIndustry(val id: String? = null, val name: String? = null)
