package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.StockGroup
import com.melritec.market.R

/**
 * The watchlist groups of the group panel (FollowGroupManagerView), two a row: the current group is
 * selected; in sort mode each cell shows its drag handle.
 */
class StockListManagerAdapter(private var editMode: Boolean, groups: MutableList<StockGroup>, private var currGroupId: String?) :
    BaseQuickAdapter<StockGroup, BaseViewHolder>(R.layout.market_item_stock_list_manager, groups) {

    fun setEditMode(edit: Boolean) {
        editMode = edit
    }

    fun setCurrGroupId(groupId: String?) {
        currGroupId = groupId
        notifyDataSetChanged()
    }

    /** Moves a group from one place to another (a drag in sort mode). */
    fun moveItem(from: Int, to: Int) {
        if (from !in data.indices || to !in data.indices) return
        data.add(to, data.removeAt(from))
        notifyItemMoved(from, to)
    }

    override fun convert(holder: BaseViewHolder, item: StockGroup) {
        holder.setText(R.id.tv_group_name, item.name)
        holder.itemView.isSelected = item.id == currGroupId
        holder.setGone(R.id.iv_drag, !editMode)
    }
}
