package com.melritec.market.util

import java.util.Calendar

/** Where the share card's time-share charts start (ms, the device's time zone). */
object DensityUtils {

    /** Today's time-share: the start of today. */
    @JvmStatic
    fun getTimeShareStartTime(): Long = startOfDay(0)

    /** The five days' time-share: the start of the fifth weekday back, today counted. */
    @JvmStatic
    fun getMultiDayStartTime(): Long {
        var back = 0
        var weekdays = if (isWeekday(0)) 1 else 0
        while (weekdays < 5) {
            back++
            if (isWeekday(back)) weekdays++
        }
        return startOfDay(back)
    }

    private fun day(back: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -back) }

    private fun isWeekday(back: Int): Boolean = day(back).get(Calendar.DAY_OF_WEEK) !in setOf(Calendar.SATURDAY, Calendar.SUNDAY)

    private fun startOfDay(back: Int): Long = day(back).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
