package com.melritec.market.mvvm.entity

/** The simple stock picker's settings (SimpleStockPickerActivity): the markets it screens and its themes. */
data class ScreenerConfig(
    val markets: List<ScreenerMarketConfig>? = null,
    val themes: List<ScreenerTheme>? = null
)

/** A screening theme: a tab of the picker; its conditions are what SimpleStockPickConfigDialog shows. */
data class ScreenerTheme(
    val id: String? = null,
    val name: String? = null,
    val conditions: List<ScreenerCondition>? = null
)

/** One condition of a theme: an indicator's name and its bounds (either may be absent). */
data class ScreenerCondition(val name: String? = null, val min: String? = null, val max: String? = null)
