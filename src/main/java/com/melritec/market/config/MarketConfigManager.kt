package com.melritec.market.config

import com.melritec.android.mdmarket.export.util.DateTimeUtils
import java.util.Locale
import java.util.TimeZone

/** The markets' settings as the quote pages show them. */
class MarketConfigManager private constructor() {
    /** The short name of the time zone the stock trades in ("EST", "HKT" ...). */
    fun getTimeZoneLabel(counterId: String?): String {
        val zone = TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId))
        return zone.getDisplayName(zone.inDaylightTime(java.util.Date()), TimeZone.SHORT, Locale.ENGLISH)
    }

    companion object {
        private val instance = MarketConfigManager()

        @JvmStatic
        fun getInstance(): MarketConfigManager = instance
    }
}
