package com.melritec.market.mvp.ui.adapter

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.watchlist.export.router.WatchListManagerService

/**
 * Stocks to add to a watchlist group: each row shows the stock and whether the group holds it; its
 * button adds the stock to the group or takes it out.
 */
class GroupStockSearchAdapter(
    data: ArrayList<BaseStock>,
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val stockGroup: StockGroup?
) : BaseQuickAdapter<BaseStock, BaseViewHolder>(R.layout.market_item_group_stock_search, data) {
    private var keyword: String? = null
    private var favoriteIds: Set<String> = emptySet()
    private val watchList: WatchListManagerService
        get() = ServiceRouter.service(WatchListManagerService::class.java)

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /** The stocks the group held when the page opened. */
    fun setFavoriteIds(ids: Set<String>) {
        favoriteIds = ids
    }

    /** Shows search results (the watchlist's own stocks go through BaseQuickAdapter.replaceData). */
    fun replaceData(list: List<Stock>) {
        setList(list.map {
            BaseStock().apply {
                counter_id = it.counter_id
                name = it.name
                code = it.code
                market = it.market
            }
        })
    }

    /** The group as the watchlist holds it now (the page's copy is from when it opened). */
    private fun currentGroup(): StockGroup? = stockGroup?.id?.let { watchList.getGroupById(it) } ?: stockGroup

    override fun convert(holder: BaseViewHolder, item: BaseStock) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_code, item.code ?: item.counter_id)
        val inGroup = watchList.isCounterInGroup(currentGroup(), item.counter_id)
        val action = holder.getView<TextView>(R.id.tv_action)
        action.setText(if (inGroup) R.string.market_group_stock_remove else R.string.market_group_stock_add)
        action.setOnClickListener {
            val groupId = stockGroup?.id ?: return@setOnClickListener
            val refresh = object : com.melritec.core.rust.RustApi.RustCallback {
                override fun onSuccess() {
                    notifyItemChanged(holder.bindingAdapterPosition)
                }

                override fun onError(code: Long, message: String) {
                    if (message.isNotEmpty()) {
                        Toast.makeText(holder.itemView.context, message, Toast.LENGTH_SHORT).show()
                    }
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            }
            if (watchList.isCounterInGroup(currentGroup(), item.counter_id)) {
                watchList.removeCountersFromGroups(listOf(item.counter_id), listOf(groupId.toLong()), false, refresh)
            } else {
                watchList.addCountersToGroup(groupId, listOf(item.counter_id), refresh)
            }
        }
    }
}
