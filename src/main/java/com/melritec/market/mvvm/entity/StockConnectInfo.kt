package com.melritec.market.mvvm.entity

/** Stock Connect money of a day: northbound (into Shanghai and Shenzhen) and southbound (into Hong Kong). */
data class StockConnectInfo(
    val north_bound: Bound? = null,
    val south_bound: Bound? = null,
) {
    /** One direction: when the figures were taken (seconds) and its Shanghai and Shenzhen links. */
    data class Bound(
        val timestamp: Long? = null,
        val shdetail: Detail? = null,
        val szdetail: Detail? = null,
    )

    /** A link's net buying, net inflow and the quota left of the day. */
    data class Detail(
        val netbuy: String? = null,
        val netflow: String? = null,
        val dailyquota: String? = null,
    )
}
