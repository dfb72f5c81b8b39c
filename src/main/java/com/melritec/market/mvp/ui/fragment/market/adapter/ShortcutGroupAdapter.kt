package com.melritec.market.mvp.ui.fragment.market.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvvm.entity.ShortcutGroup

/** All shortcuts (MarketShortcutsActivity): each group's heading, then its shortcuts in a grid of four. */
class ShortcutGroupAdapter(data: MutableList<ShortcutGroup>?, private val listener: ShortcutItemAdapter.OnShortcutActionListener) :
    BaseSectionQuickAdapter<ShortcutGroup, BaseViewHolder>(R.layout.market_item_function_menu_header, R.layout.market_item_function_menu_group, data) {

    /** BRVAH 3 skips a list it already holds, so the same list is redrawn here. */
    override fun setNewData(data: MutableList<ShortcutGroup>?) {
        if (data != null && data === this.data) notifyDataSetChanged() else super.setNewData(data)
    }

    override fun convertHeader(helper: BaseViewHolder, item: ShortcutGroup) {
        helper.setText(R.id.market_function_group_title, item.header)
    }

    override fun convert(holder: BaseViewHolder, item: ShortcutGroup) {
        val grid = holder.getView<RecyclerView>(R.id.market_function_group_items)
        if (grid.layoutManager == null) grid.layoutManager = GridLayoutManager(context, 4)
        grid.adapter = ShortcutItemAdapter(item.itemList.orEmpty().toMutableList(), listener)
    }
}
