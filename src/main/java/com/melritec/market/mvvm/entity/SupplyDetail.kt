package com.melritec.market.mvvm.entity

/** A company's supply chain page (StarSupplyDetailActivity): its figures and its groups of related companies. */
class SupplyDetail(
    var company: SupplyCompany? = null,
    var groups: MutableList<SupplyGroup>? = null
)

/** The company's figures; empty ones show a placeholder. */
class SupplyCompany(
    var counter_id: String? = null,
    var counter_name: String? = null,
    var pe: String? = null,
    var roe: String? = null,
    var net_profit: String? = null,
    var revenue: String? = null
)

/** Type 1: one company (counter_id, name); type 2: a named group of companies (items). */
class SupplyGroup(
    var type: Int = 0,
    var counter_id: String? = null,
    var name: String? = null,
    var items: MutableList<SupplyChainCommonBean>? = null
)
