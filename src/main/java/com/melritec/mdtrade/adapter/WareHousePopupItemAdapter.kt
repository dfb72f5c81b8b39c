/*
 * Binds each WareHouseItem of the popup list to a row of the trade_item_popup_warehouse layout,
 * showing its title and its text.
 */
package com.melritec.mdtrade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.mdtrade.data.entity.WareHouseItem
import com.melritec.trade.R

/** A row of the position popup: each choice's label over what it fills. */
class WareHousePopupItemAdapter(items: List<WareHouseItem>) :
    BaseQuickAdapter<WareHouseItem, BaseViewHolder>(R.layout.trade_item_popup_warehouse, items.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: WareHouseItem) {
        holder.setText(R.id.tv_warehouse_title, item.title)
        // An empty title takes the label out of the layout (gone, not just hidden), so the row
        // shows only its value.
        holder.setGone(R.id.tv_warehouse_title, item.title.isEmpty())
        holder.setText(R.id.tv_warehouse_value, item.text)
    }
}
