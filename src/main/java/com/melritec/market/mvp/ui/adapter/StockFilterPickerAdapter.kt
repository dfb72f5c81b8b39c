package com.melritec.market.mvp.ui.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FilterIndicatorGroup

/**
 * The screener's indicators, a row per group with a box per indicator. Ticking one picks it with the range the server
 * suggests; every change calls the refresh listener (the sheet counts again). marketCode and type are the sheet's; the
 * rows don't differ by them.
 */
class StockFilterPickerAdapter(marketCode: String?, data: MutableList<FilterIndicatorGroup>?, type: Int) :
    BaseQuickAdapter<FilterIndicatorGroup, BaseViewHolder>(R.layout.market_item_stock_filter_group, data) {
    private var onRefresh: () -> Unit = {}

    fun setOnRefreshListener(listener: () -> Unit) {
        onRefresh = listener
    }

    override fun convert(holder: BaseViewHolder, item: FilterIndicatorGroup) {
        holder.setText(R.id.tv_group_name, item.name)
        val boxes = holder.getView<LinearLayout>(R.id.ll_indicators)
        boxes.removeAllViews()
        item.indicators.orEmpty().forEach { indicator ->
            val box = CheckBox(context)
            box.isChecked = indicator.picked
            box.text = if (indicator.picked) "${indicator.name} ${indicator.rangeText()}" else indicator.name
            box.setOnCheckedChangeListener { _, checked ->
                indicator.picked = checked
                indicator.pickedMin = if (checked) indicator.min else null
                indicator.pickedMax = if (checked) indicator.max else null
                box.text = if (checked) "${indicator.name} ${indicator.rangeText()}" else indicator.name
                onRefresh()
            }
            boxes.addView(box)
        }
    }
}
