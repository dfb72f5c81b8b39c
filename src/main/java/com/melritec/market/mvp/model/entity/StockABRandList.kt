package com.melritec.market.mvp.model.entity

/** The hot rankings a stock stands on (GET /v1/quote/hot_rank/stock), its best place first. */
class StockABRandList {
    var lists: List<StockABRandListBean>? = null
}
