package com.melritec.market.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.chart.compat.ChartFormatter
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockHolder

/** The rows of the stock page's shareholders card: a holder's name, its shares (shortened with units) and their percent. */
class StockHolderNewAdapter : BaseQuickAdapter<StockHolder, BaseViewHolder>(R.layout.item_stock_stockholder) {

    override fun convert(holder: BaseViewHolder, item: StockHolder) {
        holder.setText(R.id.tv_holder_name, item.name)
            .setText(R.id.tv_holder_shares, if (item.shares.isNullOrEmpty()) "--" else ChartFormatter.format(item.shares.toSafeDouble(), true))
            .setText(R.id.tv_holder_percent, if (item.percent.isNullOrEmpty()) "--" else "${item.percent}%")
    }
}
