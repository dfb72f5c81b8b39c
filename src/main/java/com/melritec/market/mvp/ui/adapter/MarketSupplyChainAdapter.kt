package com.melritec.market.mvp.ui.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.model.SupplyChainInnerModel

/**
 * The companies of a supply chain group, one a row: the name, a bar of the value against the group's largest
 * ([setValueInfo]) and the value.
 */
class MarketSupplyChainAdapter(data: List<SupplyChainInnerModel>?) :
    BaseQuickAdapter<SupplyChainInnerModel, BaseViewHolder>(R.layout.market_item_supply_chain_stock, data?.toMutableList()) {
    private var valueKind = 0
    private var maxValue = 0f

    /** What the values are (the group's value_kind) and the largest of them, the full bar. */
    fun setValueInfo(valueKind: Int, maxValue: Float) {
        this.valueKind = valueKind
        this.maxValue = maxValue
    }

    override fun convert(holder: BaseViewHolder, item: SupplyChainInnerModel) {
        bindRow(holder.itemView, item, valueKind, maxValue)
    }

    companion object {
        /** Fills a row (market_item_supply_chain_stock) with [item]; a data source (value_kind 3) has no bar. */
        @JvmStatic
        fun bindRow(row: View, item: SupplyChainInnerModel, valueKind: Int, maxValue: Float) {
            row.requireViewById<TextView>(R.id.tv_name).text = item.target_name ?: item.target_counter_id
            row.requireViewById<TextView>(R.id.tv_value).text = item.value
            val bar = row.requireViewById<ProgressBar>(R.id.pb_value)
            bar.visibility = if (valueKind == 3) View.GONE else View.VISIBLE
            bar.progress = if (maxValue > 0) (NumberUtils2.parseFloat(item.value) * 100 / maxValue).toInt() else 0
        }
    }
}
