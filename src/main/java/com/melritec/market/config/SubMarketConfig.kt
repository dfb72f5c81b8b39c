package com.melritec.market.config

import com.melritec.common.manager.ConfigManager2

/** Sub-market settings the server gives the stock page's landscape chart and order book. */
class SubMarketConfig private constructor() {

    /** [subMarket] shows its order book only while it trades (server list "trading_hours_only_sub_markets"). */
    fun isTradingHoursOnly(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("trading_hours_only_sub_markets").contains(subMarket)

    /** [subMarket] has a tick-by-tick trades list beside the intraday chart (server list "ticker_sub_markets"). */
    fun isTickerSupported(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("ticker_sub_markets").contains(subMarket)

    companion object {
        private val config by lazy { SubMarketConfig() }

        fun getInstance(): SubMarketConfig = config
    }
}
