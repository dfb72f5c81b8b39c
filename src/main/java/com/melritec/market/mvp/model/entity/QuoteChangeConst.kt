package com.melritec.market.mvp.model.entity

import appcontext.AppContextHolder
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R

/** Unusual-move alerts: the lists' market tabs, and who is told when the user changed which alerts they get. */
class QuoteChangeConst {
    companion object {
        /** The tab of the alerts of the user's watchlist (sent to the server as isChoice 1, no market). */
        val MARKET_SPECIAL_WACTHLIST = "WATCHLIST"

        /** The alert lists' tabs: the watchlist, then each quote market. */
        @JvmStatic
        fun getMarketTabList(): List<String> = listOf(MARKET_SPECIAL_WACTHLIST) + QuoteUtils.getMarkets()

        @JvmStatic
        fun getMarketShowName(market: String): String =
            if (market == MARKET_SPECIAL_WACTHLIST) AppContextHolder.getContext().getString(R.string.market_quote_change_watchlist)
            else QuoteUtils.getMarketName(market)

        @JvmStatic
        fun getMarketShowNameArray(markets: List<String>): Array<CharSequence> = markets.map { getMarketShowName(it) }.toTypedArray()

        private val configChangeListeners = mutableListOf<() -> Unit>()

        @JvmStatic
        fun addConfigChangeListener(listener: () -> Unit) {
            configChangeListeners.add(listener)
        }

        @JvmStatic
        fun removeConfigChangeListener(listener: () -> Unit) {
            configChangeListeners.remove(listener)
        }

        /** The alert settings were saved: each list showing alerts loads them again. */
        @JvmStatic
        fun notifyConfigChangeListener() {
            configChangeListeners.toList().forEach { it() }
        }
    }
}
