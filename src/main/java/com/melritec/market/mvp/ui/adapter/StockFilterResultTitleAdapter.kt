package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FilterIndicator

/**
 * The result list's column titles (its filters). Tapping a column sorts by it, high first; tapping it again turns the
 * order (1 high first, 0 low first). The sorted column carries an arrow.
 */
class StockFilterResultTitleAdapter(data: MutableList<FilterIndicator>?) :
    BaseQuickAdapter<FilterIndicator, BaseViewHolder>(R.layout.market_item_stock_filter_title, data) {
    private var sortField: String? = null
    private var sortOrder = 1
    private var onSortChanged: (String?, Int) -> Unit = { _, _ -> }

    init {
        setOnItemClickListener { _, _, position ->
            val key = getItem(position).key
            sortOrder = if (key == sortField) 1 - sortOrder else 1
            sortField = key
            notifyDataSetChanged()
            onSortChanged(sortField, sortOrder)
        }
    }

    fun setOnSortChanged(listener: (String?, Int) -> Unit) {
        onSortChanged = listener
    }

    override fun convert(holder: BaseViewHolder, item: FilterIndicator) {
        val arrow = if (item.key != sortField) "" else if (sortOrder == 1) " ↓" else " ↑"
        holder.setText(R.id.tv_title, item.name + arrow)
    }
}
