package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.Stock
import com.melritec.market.R

/**
 * Stock rows of a market list (StockAdapter's rows) whose code column may show the code, with or without
 * its market, or nothing, and whose name may carry the stock's description line (tips).
 */
class MarketStockAdapter(data: MutableList<Stock>) : StockAdapter(data) {
    private var showStockCode = true
    private var showMarketTag = false
    private var showTips = false

    fun setShowStockCode(show: Boolean) {
        showStockCode = show
    }

    fun setShowMarketTag(show: Boolean) {
        showMarketTag = show
    }

    fun setShowTips(show: Boolean) {
        showTips = show
    }

    override fun convert(holder: BaseViewHolder, item: Stock) {
        super.convert(holder, item)
        val code = if (showMarketTag && item.market != null) "${item.code.orEmpty()} ${item.market}" else item.code
        holder.setText(R.id.tv_code, if (showStockCode) code else "")
        if (showTips && !item.description.isNullOrEmpty()) holder.setText(R.id.tv_name, "${item.name}\n${item.description}")
    }
}
