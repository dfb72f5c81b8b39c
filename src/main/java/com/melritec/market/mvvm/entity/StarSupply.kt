package com.melritec.market.mvvm.entity

/** A star company of the market page's supply chains: its counter, its name and its groups of related companies. */
class StarSupply(
    var counter_id: String = "",
    var name: String? = null,
    var supplies: List<StarSupplyGroup>? = null
)

/** A named group of a star company's related companies (its suppliers, its customers). */
class StarSupplyGroup(
    var name: String? = null,
    var companies: List<SupplyChainCommonBean>? = null
)
