/*
 * Binds three kinds of rows: header rows show the account channel, detail rows a title and a
 * value, and grid rows every grid setting in one text. Grid items are recognised by their class
 * before any other check. Every other item must be an OrderDetailItem, whose itemType then tells a
 * header from a detail row.
 */
package com.melritec.mdtrade.adapter

import android.content.res.ColorStateList
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.mdtrade.data.entity.GridOrderDetailItem
import com.melritec.mdtrade.data.entity.OrderDetailItem
import com.melritec.trade.R

/**
 * The rows of an order's detail list (see OrderItemFactory).
 */
class OrderDetailAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The base adapter picks each row's layout by the item's type, so every type these items can
     * carry needs its layout registered here.
     */
    init {
        addItemType(OrderDetailItem.TYPE_HEADER, R.layout.trade_item_order_detail_header)
        addItemType(OrderDetailItem.TYPE_DETAIL, R.layout.trade_item_order_detail)
        addItemType(GridOrderDetailItem.TYPE_GRID, R.layout.trade_item_grid_order_setting)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item is GridOrderDetailItem) {
            // One line per setting: its title, then its value.
            val rows = listOf(
                R.string.trade_grid_base_price to item.current_base_price, R.string.trade_grid_trigger_up to item.triggerUp,
                R.string.trade_grid_pullback to item.pullback, R.string.trade_grid_up_sell_price to item.trade_up_sell_price,
                R.string.trade_grid_up_sell_quantity to item.trigger_sell_quantity, R.string.trade_grid_trigger_down to item.triggerDown,
                R.string.trade_grid_rebound to item.rebound, R.string.trade_grid_down_buy_price to item.trade_down_buy_price,
                R.string.trade_grid_down_buy_quantity to item.trigger_buy_quantity,
            )
            // A null value leaves only its title, with two spaces before the value on each line.
            holder.setText(R.id.tv_grid_setting, rows.joinToString("\n") { (title, value) -> context.getString(title) + "  " + (value ?: "") })
            return
        }
        // An entity of any other class is left unbound.
        val row = item as? OrderDetailItem ?: return
        if (row.itemType == OrderDetailItem.TYPE_HEADER) {
            holder.setText(R.id.tv_order_header, row.accountChannel ?: "")
            return
        }
        holder.setText(R.id.tv_order_item_title, row.titleRes)
        val content = holder.getView<TextView>(R.id.tv_order_item_content)
        content.text = row.content
        // Remember the layout's own text colour the first time this view is bound.
        val defaultColors = content.getTag(R.id.tv_order_item_content) as? ColorStateList
            ?: content.textColors.also { content.setTag(R.id.tv_order_item_content, it) }
        // A contentColor of 0 means the row has no colour of its own.
        if (row.contentColor != 0) {
            content.setTextColor(row.contentColor)
        } else {
            content.setTextColor(defaultColors)
        }
        // Set on every bind, so a copyable row does not leave recycled views selectable.
        content.setTextIsSelectable(row.showCopy)
    }
}
