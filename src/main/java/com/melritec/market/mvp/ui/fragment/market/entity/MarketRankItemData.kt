package com.melritec.market.mvp.ui.fragment.market.entity

/**
 * A stock's row of a ranking: its values in the order of its sub-category's indicators, and its
 * extended-hours quote (is_pre_post: 0 none, 1 pre-market, 2 after hours, 3 overnight).
 */
class MarketRankItemData(
    val counter_id: String? = null,
    val indicators: List<String>? = null,
    val is_pre_post: Int? = null,
    val pre_post_price: String? = null,
    val pre_post_chg: String? = null
)
