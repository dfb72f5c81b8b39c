package com.melritec.android.mdmarket.export.market

import com.melritec.common.manager.ConfigManager2
import com.melritec.market.R

/**
 * The modules of the market discover feed, in the order they show. A name is the simple name of a
 * BaseMarketEpoxyViewModel in the market view model package.
 */
val discoverModule: List<String> = listOf(
    "MarketToolsViewModel",
    "MarketQuoteChangeViewModel",
    "MarketNewStockViewModel",
    "MarketAHViewModel",
    "MarketCNHKViewModel"
)

object MarketModuleManager {
    private const val MODULE_PACKAGE = "com.melritec.market.mvp.ui.fragment.market.viewmodel."

    /** The module's class; throws ClassNotFoundException when no such module is built in. */
    @Suppress("UNCHECKED_CAST")
    fun getViewModelFromDiscover(module: String): Class<out BaseMarketEpoxyViewModel>? {
        val cls = Class.forName(MODULE_PACKAGE + module)
        return if (BaseMarketEpoxyViewModel::class.java.isAssignableFrom(cls)) cls as Class<out BaseMarketEpoxyViewModel> else null
    }

    private val markets = listOf(
        MarketModule("HK", R.string.quote_market_name_hk),
        MarketModule("US", R.string.quote_market_name_us),
        MarketModule("CN", R.string.quote_market_name_cn),
        MarketModule("SG", R.string.quote_market_name_sg)
    )

    /** The markets the server's "markets" setting turns on. */
    @JvmStatic
    fun getSupportMarketModule(): List<MarketModule> = markets.filter { ConfigManager2.getInstance().isMarketEnabled(it.key) }
}
