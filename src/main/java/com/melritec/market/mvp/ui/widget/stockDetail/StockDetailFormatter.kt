package com.melritec.market.mvp.ui.widget.stockDetail

import android.graphics.Color
import com.melritec.android.libui.charting.charts.PieChart
import com.melritec.android.libui.charting.data.Entry
import com.melritec.android.libui.charting.data.PieData
import com.melritec.android.libui.charting.data.PieDataSet
import com.melritec.android.libui.charting.data.PieEntry
import com.melritec.android.libui.charting.highlight.Highlight
import com.melritec.android.libui.charting.listener.OnChartValueSelectedListener
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.mvvm.entity.StockRevenueItem
import com.melritec.market.mvvm.viewmodel.SegmentIdHolder
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The segment card's pie: a slice a segment in the order of its ids, the report and an amount in its hole. Selecting
 * a slice tells the listener its id (none: null); selecting the selected slice again opens its page.
 */
class StockDetailFormatter(private val pieChart: PieChart) {
    private var listener: OnItemSelectedListener? = null
    private var items: List<StockRevenueItem> = emptyList()
    private var selectedId: String? = null

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    /** The hole's text: the report above the amount. */
    fun buildCenterText(reportTxt: String?, value: String?): CharSequence = "${reportTxt ?: ""}\n${formatValue(value, false)}"

    fun setData(list: List<StockRevenueItem>?, reportTxt: String?, total: String?, ids: SegmentIdHolder, onOpen: (String?) -> Unit) {
        items = list.orEmpty()
        selectedId = null
        val entries = items.map { PieEntry(NumberUtils2.parseDouble(it.value).toFloat(), it.name) }
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(items.map { colorOf(ids.indexOf(it.id)) })
        dataSet.setDrawValues(false)
        pieChart.data = PieData(dataSet)
        pieChart.setCenterText(buildCenterText(reportTxt, total))
        pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val id = items.getOrNull(h?.x?.toInt() ?: -1)?.id
                if (id != null && id == selectedId) onOpen(id)
                selectedId = id
                listener?.onItemSelected(id)
            }

            override fun onNothingSelected() {
                selectedId = null
                listener?.onItemSelected(null)
            }
        })
    }

    companion object {
        private val COLORS = intArrayOf(
            Color.parseColor("#2F6BFF"), Color.parseColor("#FF8A1F"), Color.parseColor("#19B37B"),
            Color.parseColor("#9B5CF6"), Color.parseColor("#F2C12E"), Color.parseColor("#1FB5D6"),
            Color.parseColor("#E8508B"), Color.parseColor("#7A8699")
        )

        /** The colour of the index-th segment of a chart; grey for one the chart does not show (-1). */
        @JvmStatic
        fun colorOf(index: Int): Int = if (index < 0) Color.LTGRAY else COLORS[index % COLORS.size]

        /**
         * A figure as shown: a share (a fraction, 0.452) as a percent ("45.20%") when percent is true, else an
         * amount with its unit (7.8e10: "78.00B"); "--" when it is no number.
         */
        @JvmStatic
        fun formatValue(value: String?, percent: Boolean): String {
            if (!NumberUtils2.isNumber(value)) return "--"
            val number = BigDecimal.valueOf(NumberUtils2.parseDouble(value))
            if (percent) return number.multiply(BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%"
            val abs = number.abs()
            val (divisor, unit) = when {
                abs >= BigDecimal("1e9") -> BigDecimal("1e9") to "B"
                abs >= BigDecimal("1e6") -> BigDecimal("1e6") to "M"
                abs >= BigDecimal("1e3") -> BigDecimal("1e3") to "K"
                else -> BigDecimal.ONE to ""
            }
            return number.divide(divisor, 2, RoundingMode.HALF_UP).toPlainString() + unit
        }
    }
}
