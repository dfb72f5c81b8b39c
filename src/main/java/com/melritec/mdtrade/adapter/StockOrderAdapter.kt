/*
 * Each row is drawn from the currentOrder of its OrderCompose. A tap routes to the order detail
 * with the compose's id, using host as the navigation context. normalStock decides whether rows
 * show the stock name or the counter. Rows only read it when they are bound.
 */
package com.melritec.mdtrade.adapter

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R

/**
 * Order rows: the stock, side, price and quantity, and status. A tap opens the order's detail.
 */
class StockOrderAdapter(private val host: Context, data: MutableList<OrderCompose>) :
    BaseQuickAdapter<OrderCompose, BaseViewHolder>(R.layout.trade_item_stock_order, data) {

    private var normalStock = true

    init {
        // getItemOrNull ignores taps whose position no longer holds an item.
        setOnItemClickListener { _, _, position ->
            val compose = getItemOrNull(position) ?: return@setOnItemClickListener
            ARouter.getInstance().build("/trade/order_detail")
                .withString("id", compose.id)
                .navigation(host)
        }
    }

    /** Stocks show their name; options (false) their counter. */
    fun setNormalStock(normal: Boolean) {
        // Nothing is redrawn here; rows already on screen keep their old name until they are bound
        // again.
        normalStock = normal
    }

    /** The list left the screen: nothing of it keeps running. */
    fun onViewGone() {
    }

    override fun convert(holder: BaseViewHolder, item: OrderCompose) {
        // An entry with no currentOrder is not bound at all.
        val order = item.currentOrder ?: return
        // Only action 2 reads as a sell; every other value, null included, shows as a buy.
        val side = host.getString(if (order.action == 2) R.string.trade_order_sell else R.string.trade_order_buy)
        val name = if (normalStock) order.stock_name ?: order.counter_id else order.counter_id
        holder.setText(R.id.tv_order_stock, "$side  ${name ?: ""}")
        // A null or empty price falls back to the order type. For example, price "12.5" and
        // quantity "100" give "12.5 x 100".
        val price = order.price?.takeIf { it.isNotEmpty() } ?: order.order_type ?: ""
        holder.setText(R.id.tv_order_price_qty, "$price x ${order.quantity ?: ""}")
        holder.setText(R.id.tv_order_status, DealVisibilityUtils.getOrderStatusStr(host, order.status))
        holder.setTextColor(R.id.tv_order_status, DealVisibilityUtils.getOrderStatusColor(host, order.status))
    }
}
