package com.melritec.market.mvp.ui.fragment.market.utils

import com.melritec.common.manager.ConfigManager2

object MarketDataUtils {
    /** The markets' order: as the server's "markets" setting lists them. */
    @JvmStatic
    fun getMarketOrder(): List<String> = ConfigManager2.getInstance().getList("markets")
}
