package com.melritec.market.mvp.ui.widget.chart

/** The line types of the minute chart's data. */
object NetworkCall {
    /** The day's minutes. */
    @JvmStatic
    fun minuteType(): Int = 1
}
