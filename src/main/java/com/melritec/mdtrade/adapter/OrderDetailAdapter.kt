package com.melritec.mdtrade.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.mdtrade.data.entity.OrderDetailItem
import com.melritec.trade.R

/**
 * The rows of an order's detail list (see OrderItemFactory).
 */
class OrderDetailAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(OrderDetailItem.TYPE_HEADER, R.layout.trade_item_order_detail_header)
        addItemType(OrderDetailItem.TYPE_DETAIL, R.layout.trade_item_order_detail)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val row = item as? OrderDetailItem ?: return
        if (row.itemType == OrderDetailItem.TYPE_HEADER) {
            holder.setText(R.id.tv_order_header, row.accountChannel ?: "")
            return
        }
        holder.setText(R.id.tv_order_item_title, row.titleRes)
        val content = holder.getView<TextView>(R.id.tv_order_item_content)
        content.text = row.content
        if (row.contentColor != 0) {
            content.setTextColor(row.contentColor)
        }
        content.setTextIsSelectable(row.showCopy)
    }
}
