package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.MarketIndustryItem
import com.melritec.market.mvp.ui.activity.StockListActivity

/** A market's leading industries: a row per industry with its top stock and change; a row opens the industry's stocks. */
class MarketLedIndustryView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(counterId: String?)
    }

    init {
        orientation = VERTICAL
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setItemsList(items: List<MarketIndustryItem.Industry>?) {
        removeAllViews()
        items.orEmpty().take(MAX_ROWS).forEach { industry ->
            val row = LayoutInflater.from(context).inflate(R.layout.market_item_stock_row, this, false)
            row.findViewById<TextView>(R.id.tv_name)!!.text = industry.name
            row.findViewById<TextView>(R.id.tv_code)!!.text = industry.lead_name
            row.findViewById<TextView>(R.id.tv_value)!!.text = QuoteUtils.formatRate(industry.change_rate)
            row.setOnClickListener {
                StockListActivity.startActivityIndustry(context, industry.id, industry.market, industry.name, industry.lead_counter_id)
                listener?.onItemClick(industry.id)
            }
            addView(row)
        }
    }

    private companion object {
        const val MAX_ROWS = 5
    }
}
