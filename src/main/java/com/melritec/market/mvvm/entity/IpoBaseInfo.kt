package com.melritec.market.mvvm.entity

/** A stock being listed: its offer price range and the shares it will have ([total_shares]). */
class IpoBaseInfo(
    val max_price: String? = null,
    val min_price: String? = null,
    val total_shares: String? = null
)

/** The brief introduction of a stock's industry. */
class IndustryBriefInfo(val intro: String? = null)
