package com.melritec.market.mvvm.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvvm.entity.DeepChartDataItemValueSwitch

/**
 * The header of the chart detail's table: a series' title over each value column, and the year-on-year and
 * period-on-period columns beside it while their switches are on (the cells are as wide as the rows' cells).
 */
class StockDeepDataChartDetailTitleAdapter(
        private var data: List<String>?,
        private val valueSwitch: DeepChartDataItemValueSwitch
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setNewData(data: List<String>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LinearLayout(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        row.removeAllViews()
        val context = row.context
        row.addView(cell(row, data?.get(position)))
        if (valueSwitch.year_on_year_open) {
            row.addView(cell(row, context.getString(R.string.market_deep_data_year_on_year)))
        }
        if (valueSwitch.month_on_month_open) {
            row.addView(cell(row, context.getString(R.string.market_deep_data_month_on_month)))
        }
    }

    companion object {
        /** A cell of the table, header or row. */
        fun cell(parent: ViewGroup, text: String?): TextView = TextView(parent.context).apply {
            this.text = text
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(parent.context, R.color.text_color_1))
            layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(88f), DensityUtils.dp2px(36f))
        }
    }
}
