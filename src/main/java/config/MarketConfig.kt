package config

import android.content.Context

/**
 * What a market module needs from the page that hosts it: a context and the market it shows.
 */
interface MarketConfig {
    fun getContext(): Context? = null

    fun getCurrentMarket(): String
}
