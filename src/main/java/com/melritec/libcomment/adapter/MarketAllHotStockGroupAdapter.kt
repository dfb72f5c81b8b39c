package com.melritec.libcomment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.libcomment.R

/**
 * Rows of share lists: the name, who made it ([showCreator]) and its subscribers, and its change; a tap
 * opens the list. Its change is a ratio ("0.0123": 1.23%), as the share-list cards read it.
 */
class MarketAllHotStockGroupAdapter(list: MutableList<StockListInfo>, private val showCreator: Boolean = true) :
    BaseQuickAdapter<StockListInfo, BaseViewHolder>(R.layout.market_item_hot_stock_group, list) {

    init {
        setOnItemClickListener { _, view, position ->
            ServiceRouter.stockListDetail(getItem(position).id, false).navigation(view.context)
        }
    }

    override fun convert(holder: BaseViewHolder, item: StockListInfo) {
        val subscribers = context.getString(R.string.market_stock_group_subscribers, item.subscribers_count ?: "0")
        val creator = item.creator?.name
        holder.setText(R.id.tv_name, item.name.orEmpty())
            .setText(R.id.tv_info, if (showCreator && !creator.isNullOrEmpty()) "$creator · $subscribers" else subscribers)
            .setText(R.id.tv_chg, item.chg?.let { NumberUtils2.formatPercent(NumberUtils2.parseDouble(it) * 100) } ?: "--")
    }
}
