package com.melritec.market.util

import java.util.Locale

/** A picked colour as hex without '#', upper case (drawn through ColorUtils.toColorString); a warrant's figures from its quote and its underlying's. */
object WarrantCalculator {
    @JvmStatic
    fun convertColor(hex: String): String = hex.trim().removePrefix("#").uppercase()

    /**
     * The premium, in percent of the underlying's price: what buying the underlying through the
     * warrant (its price times the conversion ratio, with the strike) costs over buying it now.
     * Calls and bulls pay the strike, puts and bears receive it. "--" without an underlying price.
     */
    @JvmStatic
    fun calculateIndicator(lastDone: Float, conversionRatio: Float, strikePrice: Float, underlyingLastDone: Float, category: String?): String {
        if (underlyingLastDone <= 0f) return "--"
        val cost = lastDone * conversionRatio
        val premium = when (category?.lowercase(Locale.ROOT)) {
            "put", "bear" -> (underlyingLastDone - strikePrice + cost) / underlyingLastDone
            else -> (strikePrice + cost - underlyingLastDone) / underlyingLastDone
        }
        return percent(premium)
    }

    /**
     * An inline warrant: how far the underlying's price is from the nearer end of the range, in
     * percent of that price; negative once it is outside. "--" without an underlying price.
     */
    @JvmStatic
    fun calcInlineValue(ceiling: Float, floor: Float, underlyingLastDone: Float): String {
        if (underlyingLastDone <= 0f) return "--"
        return percent(minOf(ceiling - underlyingLastDone, underlyingLastDone - floor) / underlyingLastDone)
    }

    private fun percent(value: Float): String = String.format(Locale.ROOT, "%.2f%%", value * 100f)
}
