package com.melritec.market.mvvm.ui.fragment

import com.melritec.android.libui.charting.charts.CombinedChart
import com.melritec.android.libui.charting.components.AxisBase
import com.melritec.android.libui.charting.data.BarData
import com.melritec.android.libui.charting.data.CombinedData
import com.melritec.android.libui.charting.data.LineData
import com.melritec.android.libui.charting.formatter.IAxisValueFormatter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFormatter
import com.melritec.market.mvvm.entity.StockRevenue
import com.melritec.market.mvvm.viewmodel.StockDetailSegmentViewModel
import kotlin.math.ceil

/**
 * Draws a stock's reports (revenueList, a bar each, labelled with the report) on a combined chart: the subclass makes
 * the bars and lines and sets the axes.
 */
abstract class BaseRevenueChartRenderer(protected val mChart: CombinedChart, protected val viewModel: StockDetailSegmentViewModel) {
    protected var revenueList: List<StockRevenue>? = null

    protected abstract fun createBarData(): BarData

    protected abstract fun createLineData(): LineData

    /** The range of the left axis for the data. */
    protected abstract fun setLeftAxisRange(lineData: LineData, barData: BarData)

    protected abstract fun isLeftAxis(axis: AxisBase): Boolean

    /** The left axis shows shares (percent), the other amounts. */
    protected open fun setupLeftAxis() {
        mChart.axisLeft.valueFormatter = IAxisValueFormatter { value, axis ->
            StockDetailFormatter.formatValue(value.toString(), isLeftAxis(axis))
        }
    }

    protected open fun setupRightAxis() {
        mChart.axisRight.valueFormatter = IAxisValueFormatter { value, axis ->
            StockDetailFormatter.formatValue(value.toString(), isLeftAxis(axis))
        }
    }

    fun render(revenues: List<StockRevenue>?) {
        revenueList = revenues
        val size = revenues?.size ?: 0
        mChart.xAxis.labelCount = size
        mChart.xAxis.valueFormatter = IAxisValueFormatter { value, _ -> revenues?.getOrNull(value.toInt())?.report_txt ?: "" }
        setupLeftAxis()
        setupRightAxis()
        val barData = createBarData()
        val lineData = createLineData()
        setLeftAxisRange(lineData, barData)
        mChart.data = CombinedData().apply {
            setData(barData)
            setData(lineData)
        }
    }

    /** A share in percent ("45.2") as a fraction (0.452); 0 when it is no number. */
    protected fun percentToFloat(percent: String?): Float = NumberUtils2.parseFloat(percent) / 100f

    /** Whether the index-th bar's label is drawn: with more bars than labelCount, every n-th so that labelCount show. */
    protected fun visibleEntry(labelCount: Int, index: Int): Boolean {
        val size = revenueList?.size ?: 0
        if (labelCount <= 0 || size <= labelCount) return true
        val step = ceil(size / labelCount.toDouble()).toInt()
        return index % step == 0
    }
}
