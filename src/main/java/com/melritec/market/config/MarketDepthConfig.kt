package com.melritec.market.config

import prefs.AppPreferences

/**
 * The depth levels the member chose to see (the order book's grade setting, kept per market as the book keeps it:
 * "depth_type_hk", "depth_type_cn", "depth_type_common"; index 0 one level, 1 five, 2 ten).
 */
class MarketDepthConfig private constructor() {

    /** The levels shown for a counter of [subMarket] (e.g. "HK", "SH", "US"). */
    fun getDepthLevel(subMarket: String?): Int {
        val market = subMarket.orEmpty().uppercase()
        val index = when {
            market.startsWith("HK") -> AppPreferences.getInt("depth_type_hk", 1)
            market.startsWith("SH") || market.startsWith("SZ") || market.startsWith("CN") -> AppPreferences.getInt("depth_type_cn", 1)
            else -> AppPreferences.getInt("depth_type_common")
        }
        return when (index) {
            1 -> 5
            2 -> 10
            else -> 1
        }
    }

    companion object {
        private val INSTANCE by lazy { MarketDepthConfig() }

        @JvmStatic
        fun getInstance(): MarketDepthConfig = INSTANCE
    }
}
