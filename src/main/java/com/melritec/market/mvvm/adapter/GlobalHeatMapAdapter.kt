package com.melritec.market.mvvm.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.mvp.ui.activity.StockListActivity
import com.melritec.market.mvvm.entity.GlobalIndustryData

/**
 * The tiles of the market page's industry heat map (GlobalHeatMapView): at most [maxCount] industries, each coloured by
 * its change as the legend colours it (GlobalIndustryColorAdapter.colorOf); a tile opens the industry's stocks.
 */
class GlobalHeatMapAdapter(private val data: MutableList<GlobalIndustryData>, private val maxCount: Int) {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(counterId: String?)
    }

    fun setNewData(list: List<GlobalIndustryData>) {
        data.clear()
        data.addAll(list)
    }

    fun getCount(): Int = minOf(data.size, maxCount)

    fun createTile(parent: ViewGroup, position: Int): TextView {
        val industry = data[position]
        return TextView(parent.context).apply {
            text = "${industry.name}\n${QuoteUtils.formatRate(industry.change_rate)}"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(GlobalIndustryColorAdapter.colorOf(industry.change_rate * 100))
            setOnClickListener {
                StockListActivity.startActivityIndustry(context, industry.id, industry.market, industry.name, null)
                onItemClickListener?.onItemClick(industry.id)
            }
        }
    }
}
