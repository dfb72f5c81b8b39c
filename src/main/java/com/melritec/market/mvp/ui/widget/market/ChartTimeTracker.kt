package com.melritec.market.mvp.ui.widget.market

import com.melritec.common.utils.track.NewsTrackReporter

/** Analytics of a chart's period menu (MarketChartTimeChooseView) on the stock [counterId]. */
class ChartTimeTracker(private val counterId: String?) {

    /** The period at [position] of the menu was picked. */
    fun trackOptionClick(position: Int) {
        NewsTrackReporter.track("chart_time", "option", counterId, mapOf("position" to position))
    }

    /** The chart now shows [start] to [end] (yyyyMMdd). */
    fun trackDateRange(start: String, end: String) {
        NewsTrackReporter.track("chart_time", "date_range", counterId, mapOf("start" to start, "end" to end))
    }
}
