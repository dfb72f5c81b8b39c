/*
 * Binds each search result row: the name and code with the search key highlighted in the brand
 * colour, and the row's alpha set from whether the stock can be traded. updateSearchKey and
 * updateSwitchType only store values that convert reads, so they take effect on rows bound
 * afterwards.
 */
package com.melritec.market.mvp.ui.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.service.MdTradeService
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.highlightKeyword
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/**
 * The order page's stock search results: name (the searched text in the brand colour) and code.
 * With switch type 1004 a stock the account can't trade is dimmed.
 */
class DealSearchStockAdapter(data: MutableList<Stock>, @Suppress("UNUSED_PARAMETER") context: Context) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.market_item_deal_search_stock, data) {
    private var searchKey: String? = null
    private var switchType = 0

    fun updateSearchKey(key: String?) {
        searchKey = key
    }

    fun updateSwitchType(type: Int) {
        switchType = type
    }

    override fun convert(holder: BaseViewHolder, item: Stock) {
        val brand = SkinCompatResources.getColor(context, R.color.common_color_brand)
        holder.getView<TextView>(R.id.tv_name).highlightKeyword(item.name, searchKey.orEmpty(), brand, true)
        // Falls back to the counter id when the stock has no code.
        holder.getView<TextView>(R.id.tv_code).highlightKeyword(item.code ?: item.counter_id, searchKey.orEmpty(), brand, true)
        // Only switch type 1004 checks whether the stock can be traded. Only an explicit false
        // dims the row to 0.4; a null or true answer keeps it fully opaque.
        val tradable = switchType != 1004 ||
            ServiceRouter.service(MdTradeService::class.java).isTradeSupported(item.counter_id) != false
        holder.itemView.alpha = if (tradable) 1f else 0.4f
    }
}
