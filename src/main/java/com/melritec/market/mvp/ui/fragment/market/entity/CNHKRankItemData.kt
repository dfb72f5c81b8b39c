package com.melritec.market.mvp.ui.fragment.market.entity

/** A stock of a Stock Connect ranking: its counter, name and the ranking's values by indicator key. */
class CNHKRankItemData(
    val counter_id: String = "",
    val name: String = "",
    val code: String = "",
    val values: Map<String, String?> = emptyMap()
)

/** A page of a Stock Connect ranking, with the dates (newest first) the ranking can be asked for. */
class CNHKRankResultBody(val dt: List<String> = emptyList(), val list: List<CNHKRankItemData> = emptyList())
