package com.melritec.android.mdmarket.export.entity

/** One group of the market functions menu (shortcuts, all markets, HK, US ...) with its items. */
data class MarketShortCut(val group: Int = 0, val marketShortCutItems: List<MarketShortCutItem>? = null)
