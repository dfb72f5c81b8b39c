package com.melritec.market.mvvm.entity

/** A stock of the same style as another (StockLisRecommendListActivity); [id] is its place in the server's list, the next page's cursor. */
class RecommendStockBean(
    val id: Int = 0,
    val counter_id: String? = null,
    val name: String? = null,
    /** Why it is recommended: the style the two stocks share. */
    val reason: String? = null
)

/** A page of recommended stocks. */
class RecommendStockList(val items: List<RecommendStockBean>? = null)
