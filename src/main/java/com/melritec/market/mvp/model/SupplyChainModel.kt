package com.melritec.market.mvp.model

/**
 * A group of a stock's supply chain (the stock page's supply chain cards, StockSupplyActivity): its kind (COMPETITOR,
 * SUPPLIER, CUSTOMER), name and text, what its companies' values are (value_kind 1: their change over the month,
 * 3: a data source, else the ties they share with the stock) and its companies; the card's colour by skin ("#RRGGBB").
 */
class SupplyChainModel(
    var name: String? = null,
    var kind: String? = null,
    var text: String? = null,
    var value_kind: Int = 0,
    var chains: List<SupplyChainInnerModel>? = null,
    var light_background: String? = null,
    var dark_background: String? = null,
)

/** A company of a supply chain group: its counter, its name and its value (as the group's value_kind says). */
class SupplyChainInnerModel(
    var target_counter_id: String? = null,
    var target_name: String? = null,
    var value: String? = null,
)
