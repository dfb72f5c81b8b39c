package com.melritec.market.mvvm.entity

/**
 * A company in a supply chain: its counter, its name and the companies under it (a page of star
 * companies holds the companies in items; a star company holds its suppliers there).
 */
class SupplyChainCommonBean(
    var counter_id: String? = null,
    var counter_name: String? = null,
    var items: MutableList<SupplyChainCommonBean>? = null
)
