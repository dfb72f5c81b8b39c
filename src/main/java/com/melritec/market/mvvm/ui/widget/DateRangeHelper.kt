package com.melritec.market.mvvm.ui.widget

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Date ranges of the history charts, as the server takes them (yyyy-MM-dd, start and end). */
object DateRangeHelper {

    /** The years back a chart shows until another range is chosen. */
    const val DEFAULT_YEARS = 1

    fun defaultDateRange(): Pair<String, String> = yearsBack(DEFAULT_YEARS)

    /** From the same day [years] years ago to today. */
    fun yearsBack(years: Int): Pair<String, String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val end = Calendar.getInstance()
        val start = (end.clone() as Calendar).apply { add(Calendar.YEAR, -years) }
        return format.format(start.time) to format.format(end.time)
    }
}
