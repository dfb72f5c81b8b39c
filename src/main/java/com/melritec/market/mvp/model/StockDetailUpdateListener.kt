package com.melritec.market.mvp.model

import com.melritec.common.global.entity.StockDetail

/** Hears each new detail of the counter a [StockDetailViewModel] follows. */
interface StockDetailUpdateListener {
    fun onStockDetailUpdate(sd: StockDetail)
}
