package com.melritec.android.mdmarket.export.util

import com.melritec.common.quoteCenter.QuoteUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Times of a market: the time zone of the market a counter id is listed in. */
object DateTimeUtils {
    /** The market's time zone id ("America/New_York" for US, "Asia/Hong_Kong" for HK ...); the device's for others. */
    @JvmStatic
    fun getTimeZoneId(counterId: String?): String = zoneOf(QuoteUtils.getMarket(counterId))

    /** [millis] in the market's time zone as [pattern], with the zone's short name after it when [withZone]. */
    @JvmStatic
    fun getTimeZoneFormatTime(millis: Long, marketCode: String?, pattern: String, withZone: Boolean): String {
        val zone = TimeZone.getTimeZone(zoneOf(marketCode))
        val date = Date(millis)
        val text = SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = zone }.format(date)
        return if (withZone) text + " " + zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT, Locale.ENGLISH) else text
    }

    /** The market's regular sessions (minutes of the local day, weekdays). */
    private val SESSIONS = mapOf(
        "US" to listOf(570..960),
        "HK" to listOf(570..720, 780..960),
        "CN" to listOf(570..690, 780..900),
        "SG" to listOf(540..720, 780..1020)
    )

    /** True while [market] is in a regular trading session by its own clock at [millis], now by default (holidays aside). */
    @JvmStatic
    @JvmOverloads
    fun isMarketTrading(market: String?, millis: Long = System.currentTimeMillis()): Boolean {
        val sessions = SESSIONS[if (market == "SH" || market == "SZ") "CN" else market] ?: return false
        val now = java.util.Calendar.getInstance(TimeZone.getTimeZone(zoneOf(market))).apply { timeInMillis = millis }
        val day = now.get(java.util.Calendar.DAY_OF_WEEK)
        val minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE)
        return day != java.util.Calendar.SATURDAY && day != java.util.Calendar.SUNDAY && sessions.any { minute in it }
    }

    private fun zoneOf(market: String?): String = when (market) {
        "US" -> "America/New_York"
        "HK" -> "Asia/Hong_Kong"
        "SH", "SZ", "CN" -> "Asia/Shanghai"
        "SG" -> "Asia/Singapore"
        else -> TimeZone.getDefault().id
    }

    /** End (epoch seconds) of the regular session [market] is in now; 0 when it is not trading. */
    @JvmStatic
    fun getSessionEnd(market: String?): Long {
        if (!isMarketTrading(market)) return 0L
        val now = java.util.Calendar.getInstance(TimeZone.getTimeZone(zoneOf(market)))
        val minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE)
        val end = SESSIONS[if (market == "SH" || market == "SZ") "CN" else market]!!.first { minute in it }.last
        now.set(java.util.Calendar.HOUR_OF_DAY, end / 60)
        now.set(java.util.Calendar.MINUTE, end % 60)
        now.set(java.util.Calendar.SECOND, 0)
        return now.timeInMillis / 1000
    }

    /** A chart title's time: [date] as month/day and time in the counter's market, with the zone's name. */
    @JvmStatic
    fun formatTimeLabel(date: Date, counterId: String?): String =
        getTimeZoneFormatTime(date.time, QuoteUtils.getMarket(counterId), "MM/dd HH:mm", true)

    /** [millis] in the time zone [zoneId] as [pattern], with the zone's short name after it when [withZone]. */
    @JvmStatic
    fun format(millis: Long, zoneId: String?, pattern: String, withZone: Boolean): String {
        val zone = TimeZone.getTimeZone(zoneId ?: TimeZone.getDefault().id)
        val date = Date(millis)
        val text = SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = zone }.format(date)
        return if (withZone) text + " " + zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT, Locale.ENGLISH) else text
    }

    /** The trading day (yyyyMMdd) in the market of [counterId] at [seconds]: a Saturday or Sunday gives the Friday before. */
    @JvmStatic
    fun getTradeDay(seconds: Long, counterId: String?): String {
        val calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId(counterId)))
        calendar.timeInMillis = seconds * 1000
        while (calendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY || calendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
            calendar.add(java.util.Calendar.DAY_OF_MONTH, -1)
        }
        return SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).apply { timeZone = calendar.timeZone }.format(calendar.time)
    }
}
