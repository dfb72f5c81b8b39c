/*
 * Binds one side of the order book from the given depths list, showing no more than depthLevel
 * rows however many levels are held. The set of prices at which the member has orders for
 * counterId is built at creation and built again by refreshOrders or a counter change. Each row
 * checks its own price against that set.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.service.ExportServiceManager
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.ItemLiveTradingHandicapBinding
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import textcolor.setChangeColor

/**
 * One side of the live room's order book ([type] 1 asks, 2 bids): the best [depthLevel] levels, best
 * first; a level at which the member has an order working is marked.
 */
class LiveTradingHandicapAdapter(
    private val depths: ArrayList<StockBidAskDepths>,
    private val type: Int,
    private var counterId: String,
    private var depthLevel: Int
) : BaseBindingAdapter<ItemLiveTradingHandicapBinding, StockBidAskDepths>(R.layout.item_live_trading_handicap, depths) {
    private var orderPrices: Set<Double> = emptySet()

    init {
        refreshOrderPrices()
    }

    fun updateCounterId(counterId: String?) {
        this.counterId = counterId ?: ""
        refreshOrders()
    }

    fun updateDepthLevel(depthLevel: Int) {
        this.depthLevel = depthLevel
        notifyDataSetChanged()
    }

    /** The member's orders changed: the marks are drawn again. */
    fun refreshOrders() {
        refreshOrderPrices()
        notifyDataSetChanged()
    }

    private fun refreshOrderPrices() {
        // Prices are compared as doubles, so "10.50" matches "10.5". Order prices that don't parse
        // are dropped, and an empty counter id gives no marks without asking the service.
        orderPrices = if (counterId.isEmpty()) emptySet() else ExportServiceManager.getInstance().getOrdersByCounterId(counterId)
            .mapNotNull { it.price?.toDoubleOrNull() }.toSet()
    }

    /**
     * For example, 10 levels held with depthLevel 5 gives five rows, while 3 held gives three.
     */
    override fun getDefItemCount(): Int = minOf(depths.size, depthLevel)

    override fun onBindItem(binding: ItemLiveTradingHandicapBinding, item: StockBidAskDepths, position: Int, holder: BaseViewHolder?) {
        binding.tvPrice.text = item.price
        binding.tvVolume.text = NumberUtils2.formatNumber(item.volume)
        // Position 0 is labelled S1 or B1, and any type other than 1 is labelled as bids.
        binding.tvLevel.text = (if (type == 1) "S" else "B") + (position + 1)
        setChangeColor(binding.tvPrice, null)
        // A level price that doesn't parse becomes null, which the set never contains, so that row
        // gets no mark.
        binding.viewOrderMark.visibility = if (orderPrices.contains(item.price?.toDoubleOrNull())) View.VISIBLE else View.GONE
    }
}
