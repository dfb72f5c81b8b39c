package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.databinding.MarketItemFunctionMenuBinding
import com.melritec.market.mvvm.entity.FundShortcutModel
import global.longbridge.libpierui.adapter.BaseBindingAdapter

/** The fund shortcut row: icon over title, the row's width shared evenly by its shortcuts. */
class FundShortcutAdapter(list: MutableList<FundShortcutModel>) :
    BaseBindingAdapter<MarketItemFunctionMenuBinding, FundShortcutModel>(R.layout.market_item_function_menu, list) {
    private var rowWidth = 0

    /** The row's width in pixels (0: items keep the layout's width). */
    fun updateItemWidth(width: Int) {
        rowWidth = width
    }

    override fun onBindItem(binding: MarketItemFunctionMenuBinding, item: FundShortcutModel, position: Int, holder: BaseViewHolder) {
        if (rowWidth > 0 && data.isNotEmpty()) {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = rowWidth / data.size }
        }
        binding.marketFeatureTopIcon.setImageResource(item.icon)
        binding.marketFeatureBottomTitle.setText(item.title)
    }
}
