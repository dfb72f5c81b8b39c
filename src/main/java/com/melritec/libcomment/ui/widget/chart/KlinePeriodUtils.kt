package com.melritec.libcomment.ui.widget.chart

/** How far back a chart of calls on a stock reaches: "1M", "6M" or "1Y", and each period's days. */
object KlinePeriodUtils {

    private const val DAY = 86_400L

    /** The longest period the stock's history fills (its first daily bar at [firstKlineTimestamp], seconds); "1Y" when unknown. */
    @JvmStatic
    fun periodFromFirstKline(firstKlineTimestamp: String?): String {
        val first = firstKlineTimestamp?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: return "1Y"
        val days = (System.currentTimeMillis() / 1000 - first) / DAY
        return when {
            days < 30 -> "1M"
            days < 180 -> "6M"
            else -> "1Y"
        }
    }

    @JvmStatic
    fun days(period: String?): Int = when (period) {
        "1M" -> 30
        "6M" -> 180
        else -> 365
    }
}
