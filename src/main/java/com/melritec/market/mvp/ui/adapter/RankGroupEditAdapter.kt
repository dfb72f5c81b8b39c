package com.melritec.market.mvp.ui.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.MarketStockSubCategory
import global.longbridge.libpierui.adapter.drag.BaseTouchDragAdapter

/**
 * The rankings of a rank group (RankGroupEditActivity): name, a box that shows or hides the ranking, and a handle
 * that drags it to another place. A move tells the moved ranking; a box tells the ranking and its new state.
 */
class RankGroupEditAdapter(data: List<MarketStockSubCategory>) :
    BaseTouchDragAdapter<MarketStockSubCategory, BaseViewHolder>(R.layout.market_item_rank_group_edit, data.toMutableList()) {

    private var onCategoryChanged: ((MarketStockSubCategory) -> Unit)? = null
    private var onCategoryShowChanged: ((MarketStockSubCategory, Boolean) -> Unit)? = null

    fun setOnCategoryChangedListener(listener: (MarketStockSubCategory) -> Unit) {
        onCategoryChanged = listener
    }

    fun setOnCategoryShowChangedListener(listener: (MarketStockSubCategory, Boolean) -> Unit) {
        onCategoryShowChanged = listener
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        super.onItemMove(fromPosition, toPosition)
        data.getOrNull(toPosition)?.let { onCategoryChanged?.invoke(it) }
    }

    override fun convert(holder: BaseViewHolder, item: MarketStockSubCategory) {
        holder.setText(R.id.tv_name, item.name)
        holder.getView<CheckBox>(R.id.cb_show).run {
            setOnCheckedChangeListener(null)
            isChecked = item.isShow
            setOnCheckedChangeListener { _, checked ->
                item.isShow = checked
                onCategoryShowChanged?.invoke(item, checked)
            }
        }
        holder.getView<android.view.View>(R.id.iv_drag).setOnClickListener { onDragFlagClickListener?.onDragFlagClick(holder) }
    }
}
