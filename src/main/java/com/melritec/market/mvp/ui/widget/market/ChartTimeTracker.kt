package com.melritec.market.mvp.ui.widget.market

import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.DateUtils
import java.util.Calendar

/** Analytics of a chart's period menu (MarketChartTimeChooseView) on the stock [counterId], and the period last chosen. */
class ChartTimeTracker(private val counterId: String?) {

    /** The period at [position] of the menu was picked. */
    fun trackOptionClick(position: Int) {
        NewsTrackReporter.track("chart_time", "option", counterId, mapOf("position" to position))
        positions[counterId.orEmpty()] = position
    }

    /** The chart now shows [start] to [end] (yyyyMMdd). */
    fun trackDateRange(start: String, end: String) {
        NewsTrackReporter.track("chart_time", "date_range", counterId, mapOf("start" to start, "end" to end))
        ranges[counterId.orEmpty()] = Pair(start, end)
    }

    /** The menu position last picked for the stock (0, one year, at first). */
    fun getSelectedRange(): Int = positions[counterId.orEmpty()] ?: 0

    /** The span (yyyyMMdd) last chosen for the stock: the past year at first. */
    fun getDateRange(): Pair<String, String> = ranges[counterId.orEmpty()] ?: Calendar.getInstance().let { now ->
        val end = DateUtils.YearMonthDay(now.timeInMillis).replace(".", "")
        now.add(Calendar.YEAR, -1)
        Pair(DateUtils.YearMonthDay(now.timeInMillis).replace(".", ""), end)
    }

    companion object {
        private val positions = HashMap<String, Int>()
        private val ranges = HashMap<String, Pair<String, String>>()
    }
}
