package com.melritec.market.config

import android.content.Context
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.ToastUtils
import com.melritec.market.R
import prefs.AppPreferences

/**
 * The quote pages' market settings: server rules per sub-market and the user's chart choices.
 */
class MarketConfig private constructor() {

    /** Quotes of the sub-market need a permission the member may lack (server list "restricted_sub_markets"). */
    fun isRestrictedSubMarket(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("restricted_sub_markets").contains(subMarket)

    /** Decimals of the charts' prices (setting "market_chart_precision", 2 unless set). */
    fun getPrecision(): Int = AppPreferences.getInt("market_chart_precision", 2)

    /** The charts show pre-market and after-hours trading unless the US pre/after-hours setting (M7) hides them ("2"). */
    fun isPreMarketEnable(): Boolean = ServiceRouter.accountService().getUsStockShowModel() != "2"

    /** The K-line chart's main indicators, by key ("main_indicator_keys"; MA unless set). */
    fun getMainIndicatorKeys(): MutableList<String> = keys("main_indicator_keys", "MA")

    fun setMainIndicatorKeys(keys: List<String>) = AppPreferences.putString("main_indicator_keys", keys.joinToString(","))

    /** Adds or removes one main indicator: at most 5; removing the last leaves "0" (none). Returns the saved list. */
    fun toggleMainIndicatorKey(context: Context, key: String): MutableList<String> {
        val keys = getMainIndicatorKeys()
        if (keys.remove(key)) {
            if (keys.isEmpty()) keys.add("0")
        } else if (keys.size < 5) {
            keys.remove("0")
            keys.add(key)
        } else {
            ToastUtils.showToast(context.getString(R.string.market_main_indicator_limit))
        }
        setMainIndicatorKeys(keys)
        return keys
    }

    /** The K-line chart's auxiliary indicators, by key ("sub_indicator_keys"; VOL unless set). */
    fun getSubIndicatorKeys(): MutableList<String> = keys("sub_indicator_keys", "VOL")

    fun setSubIndicatorKeys(keys: List<String>) = AppPreferences.putString("sub_indicator_keys", keys.joinToString(","))

    /** The intraday chart's kind for stocks ("minute_kline_type", which KlineTypeStore reads). */
    fun setMinuteKlineType(type: Int) = AppPreferences.putInt("minute_kline_type", type)

    private fun keys(name: String, default: String): MutableList<String> =
        (AppPreferences.getString(name) ?: default).split(",").filter { it.isNotEmpty() }.toMutableList()

    /** The statistics of the day's trades the intraday chart offers (server list "minute_statistics"). */
    fun getStatisticsList(): List<String> = ConfigManager2.getInstance().getList("minute_statistics")

    /** The statistics the five-day chart offers (server list "five_day_statistics"). */
    fun getExtendedStatisticsList(): List<String> = ConfigManager2.getInstance().getList("five_day_statistics")

    companion object {
        private val config by lazy { MarketConfig() }

        @JvmStatic
        fun getInstance(): MarketConfig = config
    }
}
