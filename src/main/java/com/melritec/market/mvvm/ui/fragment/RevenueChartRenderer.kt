/*
 * Builds the chart data for a combined chart of revenue breakdowns. Each revenue record becomes
 * one stacked bar at its list index, with one stack segment per item the view model returns for
 * it. Bar colors come from the view model's segment colors when it has them, and from its default
 * palette otherwise. The line data is left empty with highlighting off. The left axis is fixed to
 * the range 0 to 1 with grid lines, and the right axis is disabled.
 */
package com.melritec.market.mvvm.ui.fragment

import com.melritec.android.libui.charting.charts.CombinedChart
import com.melritec.android.libui.charting.components.AxisBase
import com.melritec.android.libui.charting.components.YAxis
import com.melritec.android.libui.charting.data.BarData
import com.melritec.android.libui.charting.data.BarDataSet
import com.melritec.android.libui.charting.data.BarEntry
import com.melritec.android.libui.charting.data.Entry
import com.melritec.android.libui.charting.data.LineData
import com.melritec.android.libui.charting.formatter.IValueFormatter
import com.melritec.android.libui.charting.utils.ViewPortHandler
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFormatter
import com.melritec.market.mvvm.viewmodel.StockDetailSegmentViewModel
import skin.support.content.res.SkinCompatResources

class RevenueChartRenderer constructor(
        chart: CombinedChart,
        viewModel: StockDetailSegmentViewModel) : BaseRevenueChartRenderer(chart, viewModel) {

    override fun createBarData(): BarData {
        val context = mChart.context
        // When revenueList is null, an empty BarData is returned without any colors, formatter or
        // width applied.
        val revenue = revenueList ?: return BarData()
        val barEntries: MutableList<BarEntry> = ArrayList()
        revenue.forEachIndexed { index, stockRevenue ->
            val entryValues = ArrayList<Float>()
            val incomes = viewModel.revenueItems(stockRevenue)
            // Null items give a bar whose stack array is empty; each percent is converted with
            // percentToFloat in item order, which sets the segment order.
            incomes?.forEach {
                entryValues.add(percentToFloat(it.percent))
            }
            barEntries.add(BarEntry(index.toFloat(), entryValues.toFloatArray()))
        }
        val barDataSet = BarDataSet(barEntries, "")
        if (viewModel.hasSegmentColors()) {
            barDataSet.setColors(viewModel.segmentColors())
        } else {
            barDataSet.setColors(*viewModel.defaultColors())
        }
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        barDataSet.setValueTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        barDataSet.setHighLightAlpha(12)
        barDataSet.setHighlightEnabled(true)
        barDataSet.setValueTextSize(10f)
        barDataSet.setHighLightColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        barDataSet.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): CharSequence {
                entry ?: return ""
                // Labels are blanked for x positions that visibleEntry rejects for the x-axis
                // label count.
                if (!visibleEntry(mChart.xAxis.labelCount, entry.x.toInt())) return ""

                // Stacked bars with more than one segment show no value label
                if (((entry as BarEntry).yVals?.size ?: 0) > 1) {
                    return ""
                }
                return StockDetailFormatter.formatValue(value.toString(), true)
            }
        })
        // Value labels are drawn only when there are at most five bars.
        barDataSet.setDrawValues(barEntries.size <= 5)
        val barDataSets = arrayListOf(barDataSet)
        val barData = BarData(barDataSets)
        val size = barDataSets.firstOrNull()?.entryCount ?: 0
        // Width grows with the bar count until it caps: 3 bars give 0.085 × 3 = 0.255, 4 give
        // 0.34, and 5 or more jump to a fixed 0.45.
        val width = if (size >= 5) 0.45f else 0.085f * size
        barData.barWidth = width
        return barData
    }

    override fun createLineData(): LineData {
        val lineData = LineData()
        lineData.isHighlightEnabled = false
        return lineData
    }

    override fun setupLeftAxis() {
        super.setupLeftAxis()
        val axisLeft = mChart.axisLeft
        axisLeft.setDrawGridLines(true)
    }

    override fun setupRightAxis() {
        val axisRight = mChart.axisRight
        axisRight.isEnabled = false
    }

    override fun setLeftAxisRange(lineData: LineData, barData: BarData) {
        mChart.axisLeft.mAxisMinimum = 0f
        mChart.axisLeft.axisMinimum = 0f
        // This evaluates to 1f, so the axis spans 0 to 1.
        mChart.axisLeft.axisMaximum = 100 / 100f
    }

    override fun isLeftAxis(axis: AxisBase): Boolean {
        return axis == mChart.axisLeft
    }
}
