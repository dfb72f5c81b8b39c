package com.melritec.market.config

import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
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
