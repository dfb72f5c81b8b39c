package com.melritec.market.mvvm.ui.widget

import android.graphics.Color
import com.melritec.android.libui.charting.charts.CombinedChart
import com.melritec.android.libui.charting.components.AxisBase
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFormatter

/**
 * What a deep-data chart's marker (MarkerViewCustom) reads of its chart: the chart, how a value is shown, the colour of
 * each kind of series (the server's, else one by its place: lines, then bars, then points) and whether a highlight
 * goes by itself.
 */
class ChartViewProxy(val chart: CombinedChart, private val autoHide: Boolean) {
    val formatter = ValueFormatter()

    fun getLineColor(color: String?, index: Int): Int = colorOf(color, index)

    fun getBarColor(color: String?, index: Int): Int = colorOf(color, index + 3)

    fun getPointColor(color: String?, index: Int): Int = colorOf(color, index + 6)

    /** The server's value as a number; null when it is none. */
    fun parseValue(value: String?): Float? = if (NumberUtils2.isNumber(value)) NumberUtils2.parseFloat(value) else null

    fun shouldAutoHide(): Boolean = autoHide

    private fun colorOf(color: String?, index: Int): Int =
        try {
            Color.parseColor(color)
        } catch (e: RuntimeException) {
            StockDetailFormatter.colorOf(index)
        }

    /** A value as shown: an amount with its unit; "--" for none. */
    class ValueFormatter {
        fun format(value: Float?, index: Int, axis: AxisBase?): String =
            if (value == null) "--" else StockDetailFormatter.formatValue(value.toString(), false)
    }
}
