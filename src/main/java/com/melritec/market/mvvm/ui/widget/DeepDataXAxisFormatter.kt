package com.melritec.market.mvvm.ui.widget

import com.melritec.android.libui.charting.components.AxisBase
import com.melritec.android.libui.charting.formatter.IAxisValueFormatter

/** A deep-data chart's x axis: the period (of dates) at each index. */
class DeepDataXAxisFormatter(private val dates: List<String>?) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = format(value.toInt(), value.toInt(), axis) ?: ""

    /** The period at [value]; null outside the dates. */
    fun format(value: Int, index: Int, axis: AxisBase?): String? = dates?.getOrNull(value)
}
