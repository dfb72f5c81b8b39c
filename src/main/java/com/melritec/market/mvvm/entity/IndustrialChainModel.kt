package com.melritec.market.mvvm.entity

/** An industrial chain: its id, name and its stocks' change over the year (a ratio: "0.125" is 12.5 %). */
data class IndustrialChainModel(
    var id: String? = null,
    var name: String? = null,
    var year_chg: String? = null,
    /** A chain's segments (each holding its links in items); a segment's links. */
    var items: List<IndustrialChainModel>? = null,
    /** The tags a chain's card lists, one a line. */
    var positions: List<String>? = null,
)
