package com.melritec.market.mvvm.entity

/** A market tab of the global overview (GlobalPurchaseActivity): its key (US, HK, OVERVIEW ...) and title. */
class MarketInfo {
    var marketKey: String? = null
    var marketName: String? = null
}
