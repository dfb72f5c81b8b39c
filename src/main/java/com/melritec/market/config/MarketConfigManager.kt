package com.melritec.market.config

import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.manager.ConfigManager2
import java.util.Locale
import java.util.TimeZone

/** The markets' settings as the quote pages show them. */
class MarketConfigManager private constructor() {
    /** The short name of the time zone the stock trades in ("EST", "HKT" ...). */
    fun getTimeZoneLabel(counterId: String?): String {
        val zone = TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId))
        return zone.getDisplayName(zone.inDaylightTime(java.util.Date()), TimeZone.SHORT, Locale.ENGLISH)
    }

    /**
     * One price tick of [market] at [price] (HK: the exchange's spread table; others 0.01, 0.001
     * under 1); [up] false takes the tick of the tier just below. -1 for a price that isn't a number.
     */
    fun getTickOffset(market: String?, price: String?, exchange: String?, up: Boolean?): Float {
        val value = price?.replace(",", "")?.toDoubleOrNull() ?: return -1f
        val at = if (up == false) value - 1e-9 else value
        if (!"HK".equals(market, true)) return if (at < 1) 0.001f else 0.01f
        val tier = HK_SPREADS.firstOrNull { at < it.first } ?: return 5f
        return tier.second
    }

    /** The depth choices (number of levels) of [market]: server "depth_grades" {market: [..]}, else 1, 5, 10. */
    fun getGradeList(market: String?): List<Int> = grades("depth_grades", market)

    /** The broker queue's depth choices of [market]: server "broker_grades" {market: [..]}, else 1, 5, 10. */
    fun getBrokerGradeList(market: String?): List<Int> = grades("broker_grades", market)

    private fun grades(key: String, market: String?): List<Int> {
        val list = ConfigManager2.getInstance().getConfig(key)?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get(market ?: "")?.takeIf { it.isJsonArray }?.asJsonArray
        return list?.mapNotNull { it.asString.toIntOrNull() } ?: listOf(1, 5, 10)
    }

    companion object {
        private val instance = MarketConfigManager()

        /** HK spread table: (price below, tick). */
        private val HK_SPREADS = listOf(0.25 to 0.001f, 0.5 to 0.005f, 10.0 to 0.01f, 20.0 to 0.02f, 100.0 to 0.05f,
            200.0 to 0.1f, 500.0 to 0.2f, 1000.0 to 0.5f, 2000.0 to 1f, 5000.0 to 2f)

        @JvmStatic
        fun getInstance(): MarketConfigManager = instance
    }
}
