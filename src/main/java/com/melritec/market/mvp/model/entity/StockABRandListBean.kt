package com.melritec.market.mvp.model.entity

/**
 * A stock's place on one hot ranking: the ranking's key (a second tag of the hot list page, "hk_trade_heat"), its
 * name ("Most traded HK") and the stock's place in it, from 1.
 */
class StockABRandListBean {
    var key: String? = null
    var name: String? = null
    var rank: Int = 0
}
