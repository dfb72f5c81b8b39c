package com.melritec.market.config

import android.text.TextUtils
import appcontext.AppContextHolder
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R

/**
 * The markets' chart settings the server gives (the trading days and sessions the OpenGL charts lay out).
 */
class MarketConfig2 private constructor() {

    /** The server's trading-day settings of the charts (JSON text under "tradeday_config"); null when the server has none. */
    class MarketConfigure(@JvmField val tradeday_config: String)

    fun getMarketConfigure(): MarketConfigure? {
        val config = ConfigManager2.getInstance().getString("tradeday_config")
        return if (TextUtils.isEmpty(config)) null else MarketConfigure(config)
    }

    /** The risk-free rate warrants are valued with (a fraction; the server's "risk_free_rate"), 0 when it has none. */
    fun riskFreeRate(): Float = ConfigManager2.getInstance().getString("risk_free_rate")?.toFloatOrNull() ?: 0f

    /** The time zone a market's chart times are shown in (US and unknown markets: New York). */
    fun getMarketTimeName(market: String?): String = when (market?.uppercase()) {
        "HK" -> "Asia/Hong_Kong"
        "CN", "SH", "SZ" -> "Asia/Shanghai"
        "SG" -> "Asia/Singapore"
        else -> "America/New_York"
    }

    /** The pre/after-hours chart's titles: the session's name (pre-market, else after hours) and the quote's time. */
    fun getLeftTitle(tradeStatus: Int, timeText: String?): String = AppContextHolder.getContext().getString(
        if (QuoteUtils.isPreMarket(tradeStatus)) R.string.market_trade_status_us_prev else R.string.market_trade_status_us_after
    )

    fun getRightTitle(tradeStatus: Int, timeText: String?): String = timeText ?: ""

    companion object {
        private val config by lazy { MarketConfig2() }

        @JvmStatic
        fun getInstance(): MarketConfig2 = config

        /** The same settings, as the option calculator names them (its JVM name beside the lazy [config]'s getter). */
        @JvmStatic
        @JvmName("getMarketConfig")
        fun getConfig(): MarketConfig2 = config
    }

    /** Market holidays on weekdays (yyyyMMdd): the server's "holidays" list. */
    val holidays: List<Int>?
        get() = ConfigManager2.getInstance().getList("holidays").mapNotNull { it.toIntOrNull() }

    /** Dates ("yyyy.MM.dd") the option calculator treats as special: the server's "special_dates" list. */
    val specialDates: List<String>?
        get() = ConfigManager2.getInstance().getList("special_dates")

    /** The treasury yield an option is priced with, in percent ("4.25"); the server's "bond_yield_rate", null when it has none. */
    val bondYieldRate: String?
        get() = ConfigManager2.getInstance().getString("bond_yield_rate")

    /** The risk-free rate as a fraction ([riskFreeRate]), used without a bond yield. */
    val interestRate: Float
        get() = riskFreeRate()

    /** Fetches the server's settings again; [done] runs once they are in. */
    fun refresh(done: () -> Unit) {
        val manager = ConfigManager2.getInstance()
        manager.addListener(object : ConfigManager2.OnConfigChangeListener {
            override fun onConfigChanged() {
                manager.removeListener(this)
                done()
            }
        })
        manager.refresh()
    }

    /** Minute slots of a market's trading day (its minute chart's width), as [getTimeLabels] lays them out. */
    fun getTimePointCount(market: String?, counterId: String?, tradeStatus: Int, date: String?, session: Int): Int =
        QuoteUtils.getDefaultMinuteCount(market, false)

    /** The time labels under a market's minute chart by slot: the open, the midday break and the close. */
    fun getTimeLabels(market: String?, counterId: String?, tradeStatus: Int, date: String?, session: Int): android.util.SparseArray<String> =
        android.util.SparseArray<String>().apply {
            val count = getTimePointCount(market, counterId, tradeStatus, date, session)
            if (QuoteUtils.isHK(market)) {
                put(0, "09:30"); put(150, "12:00/13:00"); put(count, "16:00")
            } else if (market.equals("US", ignoreCase = true)) {
                put(0, "09:30"); put(count, "16:00")
            } else {
                put(0, "09:30"); put(120, "11:30/13:00"); put(count, "15:00")
            }
        }
}
