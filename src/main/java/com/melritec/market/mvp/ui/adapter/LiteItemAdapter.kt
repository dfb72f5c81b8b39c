package com.melritec.market.mvp.ui.adapter

import com.melritec.common.global.entity.Stock

/** The global overview's rows of other markets' stocks (GlobalPurchaseUGGView), in the row layout it names. */
class LiteItemAdapter(data: MutableList<Stock>, layoutResId: Int) : StockAdapter(data, layoutResId)
