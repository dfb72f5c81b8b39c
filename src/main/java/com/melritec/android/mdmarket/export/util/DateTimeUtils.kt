package com.melritec.android.mdmarket.export.util

import com.melritec.common.quoteCenter.QuoteUtils

/** Times of a market: the time zone of the market a counter id is listed in. */
object DateTimeUtils {
    /** The market's time zone id ("America/New_York" for US, "Asia/Hong_Kong" for HK ...); the device's for others. */
    @JvmStatic
    fun getTimeZoneId(counterId: String?): String = when (QuoteUtils.getMarket(counterId)) {
        "US" -> "America/New_York"
        "HK" -> "Asia/Hong_Kong"
        "SH", "SZ", "CN" -> "Asia/Shanghai"
        "SG" -> "Asia/Singapore"
        else -> java.util.TimeZone.getDefault().id
    }
}
