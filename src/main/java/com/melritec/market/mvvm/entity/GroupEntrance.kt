package com.melritec.market.mvvm.entity

/** One line of a group entrance: its icon (day and night), its text and the link it opens. */
data class GroupEntranceTip(
    val light_icon: String = "",
    val dark_icon: String = "",
    val text: String? = null,
    val router: String? = null
)

/** The ways into stock groups shown at one place of the financials: the tips that roll, and the entries the "more" dialog lists. */
data class GroupEntrance(
    val tips: List<GroupEntranceTip>? = null,
    val entries: List<GroupEntranceTip>? = null
)

/** The server's entrances of a stock, keyed by location. */
data class GroupEntrances(val list: Map<String, GroupEntrance>? = null)
