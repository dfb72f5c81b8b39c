package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.Stock
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R

/**
 * Stock rows: name, code, last price and change from the previous close. A row's prices are the quote
 * center's when it has the stock's quote, else the row's own.
 */
open class StockAdapter @JvmOverloads constructor(data: MutableList<Stock>, layoutResId: Int = R.layout.market_item_stock_row) :
    BaseQuickAdapter<Stock, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Stock) {
        val quote = item.counter_id?.let { QuoteDataCenter.getInstance().getStock(it) } ?: item
        val last = quote.last_done?.toDoubleOrNull()
        val prev = quote.prev_close?.toDoubleOrNull()
        holder.setText(R.id.tv_name, item.name ?: quote.name)
            .setText(R.id.tv_code, item.code ?: quote.code)
            .setText(R.id.tv_price, quote.last_done ?: "--")
            .setText(R.id.tv_value, if (last == null || prev == null || prev == 0.0) "--" else QuoteUtils.formatChangeRate((last - prev) / prev))
    }
}
