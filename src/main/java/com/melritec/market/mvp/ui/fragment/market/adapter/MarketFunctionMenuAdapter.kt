/*
 * Shows grouped menu sections. Header rows show a section's title, and each item row holds a
 * nested grid whose MarketFunctionMenuItemAdapter gets a copy of the section's items and the
 * shared edit listener.
 */
package com.melritec.market.mvp.ui.fragment.market.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdmarket.export.entity.MarketShortCutSection
import com.melritec.market.R

/** The functions page: each group's title, then its items in a grid of four. */
class MarketFunctionMenuAdapter(data: MutableList<MarketShortCutSection>?, private val listener: MarketFunctionMenuItemAdapter.ItemEditListener) :
    BaseSectionQuickAdapter<MarketShortCutSection, BaseViewHolder>(R.layout.market_item_function_menu_header, R.layout.market_item_function_menu_group, data) {

    override fun convertHeader(helper: BaseViewHolder, item: MarketShortCutSection) {
        helper.setText(R.id.market_function_group_title, item.title)
    }

    override fun convert(holder: BaseViewHolder, item: MarketShortCutSection) {
        val grid = holder.getView<RecyclerView>(R.id.market_function_group_items)
        // A recycled row keeps its grid's layout manager, so only a new row gets one.
        if (grid.layoutManager == null) grid.layoutManager = GridLayoutManager(context, 4)
        // Each bind makes a new adapter on a new list, so moves in the grid leave the section's
        // own list unchanged.
        grid.adapter = MarketFunctionMenuItemAdapter(item.items.toMutableList(), listener)
    }
}
