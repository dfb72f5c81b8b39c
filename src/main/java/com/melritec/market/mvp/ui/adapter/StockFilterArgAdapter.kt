package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FilterIndicator

/** The screener's filters as chips (name and range); tapping one edits its range. */
class StockFilterArgAdapter(data: MutableList<ArgItem>?) :
    BaseQuickAdapter<StockFilterArgAdapter.ArgItem, BaseViewHolder>(R.layout.market_item_stock_filter_arg, data) {

    class ArgItem(@JvmField val indicator: FilterIndicator)

    /** Set by the page (0, the header's position); no chip is drawn selected by it. */
    var selectedPosition = 0

    fun buildItems(filters: List<FilterIndicator>): MutableList<ArgItem> = filters.map { ArgItem(it) }.toMutableList()

    override fun convert(holder: BaseViewHolder, item: ArgItem) {
        holder.setText(R.id.tv_arg, "${item.indicator.name} ${item.indicator.rangeText()}")
    }
}
