package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.android.libui.charting.charts.BarChart
import com.melritec.android.libui.charting.data.BarData
import com.melritec.android.libui.charting.data.BarDataSet
import com.melritec.android.libui.charting.data.BarEntry
import com.melritec.android.libui.charting.formatter.IValueFormatter

/** The history return chart's bar: one income (a rate in percent) in [color], labelled with its text. */
class IncomeBarChartRenderer(private val chart: BarChart, private val color: Int) {

    fun render(income: com.melritec.market.mvvm.entity.StockHistoryIncomeBean) {
        val dataSet = BarDataSet(mutableListOf(BarEntry(0f, income.value)), "")
        dataSet.setColor(color)
        dataSet.setValueTextColor(color)
        dataSet.setValueFormatter(IValueFormatter { _, _, _, _ -> income.name ?: "" })
        val data = BarData(listOf(dataSet))
        data.barWidth = 0.5f
        chart.data = data
    }
}
