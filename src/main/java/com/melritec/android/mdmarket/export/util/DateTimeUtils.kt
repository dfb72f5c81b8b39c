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

    private fun zoneOf(market: String?): String = when (market) {
        "US" -> "America/New_York"
        "HK" -> "Asia/Hong_Kong"
        "SH", "SZ", "CN" -> "Asia/Shanghai"
        "SG" -> "Asia/Singapore"
        else -> TimeZone.getDefault().id
    }
}
