package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.StockDescription

/**
 * Rows of stock descriptions: the first [maxCount] of [data] (the stock's name over its text), [itemSpace]
 * px apart; a tap opens the stock's page.
 */
class StockRecommendReadAdapter(
    data: MutableList<StockDescription>,
    private val maxCount: Int,
    private val itemSpace: Int = 0
) : BaseQuickAdapter<StockDescription, BaseViewHolder>(R.layout.market_item_stock_recommend_read, data) {

    init {
        setOnItemClickListener { _, _, position ->
            ServiceRouter.toStockDetail(getItem(position).counter_id).navigate()
        }
    }

    override fun getDefItemCount(): Int = minOf(data.size, maxCount)

    override fun convert(holder: BaseViewHolder, item: StockDescription) {
        holder.itemView.setPadding(0, if (holder.bindingAdapterPosition > 0) itemSpace else 0, 0, 0)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_desc, item.desc)
    }
}
