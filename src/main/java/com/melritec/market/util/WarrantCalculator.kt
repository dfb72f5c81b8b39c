package com.melritec.market.util

import java.util.Locale
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sqrt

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

    /** A CBBC: how far the underlying's price is from the call price, in percent of that price. "--" without either. */
    @JvmStatic
    fun callPriceLeverage(underlyingLastDone: Float, callPrice: Float): String {
        if (underlyingLastDone <= 0f || callPrice <= 0f) return "--"
        return percent(abs(underlyingLastDone - callPrice) / underlyingLastDone)
    }

    /**
     * An inline warrant: how far the underlying's price is from ending the state that pays, in percent of that price:
     * inside the range for an "in" warrant, outside it for an "out" one; negative once it has left it. "--" without a price.
     */
    @JvmStatic
    fun inOutLineLeverage(underlyingLastDone: Float, ceiling: Float, floor: Float, category: String?): String {
        if (underlyingLastDone <= 0f) return "--"
        val inside = minOf(ceiling - underlyingLastDone, underlyingLastDone - floor) / underlyingLastDone
        return percent(if (category?.lowercase(Locale.ROOT) == "out") -inside else inside)
    }

    /** A warrant's Black-Scholes value per share of its underlying, and its delta. */
    class Theoretical(val price: Float, val delta: Float)

    /** Black-Scholes for underlying price s, strike k, t years, rate r and volatility sigma (a fraction); puts and bears as puts. */
    @JvmStatic
    fun theoreticalPrice(s: Float, k: Float, t: Float, r: Float, sigma: Float, category: String?): Theoretical {
        if (s <= 0f || k <= 0f || t <= 0f || sigma <= 0f) return Theoretical(0f, 0f)
        val sd = sigma * sqrt(t)
        val d1 = (ln(s / k) + (r + sigma * sigma / 2f) * t) / sd
        val d2 = d1 - sd
        val discount = exp(-r * t)
        return when (category?.lowercase(Locale.ROOT)) {
            "put", "bear" -> Theoretical(k * discount * normal(-d2) - s * normal(-d1), normal(d1) - 1f)
            else -> Theoretical(s * normal(d1) - k * discount * normal(d2), normal(d1))
        }
    }

    /** Effective leverage: the delta times the gearing (the underlying's price over the warrant's price times its conversion ratio). */
    @JvmStatic
    fun effectiveLeverage(theoretical: Theoretical, underlyingLastDone: Float, warrantLastDone: Float, conversionRatio: Float): String {
        if (underlyingLastDone <= 0f || warrantLastDone <= 0f || conversionRatio <= 0f) return "--"
        return String.format(Locale.ROOT, "%.2f", abs(theoretical.delta) * underlyingLastDone / (warrantLastDone * conversionRatio))
    }

    /** The standard normal distribution function (Abramowitz and Stegun 26.2.17). */
    private fun normal(x: Float): Float {
        val t = 1.0 / (1.0 + 0.2316419 * abs(x))
        val poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))))
        val tail = exp(-x.toDouble() * x / 2.0) / sqrt(2.0 * Math.PI) * poly
        return (if (x >= 0f) 1.0 - tail else tail).toFloat()
    }

    private fun percent(value: Float): String = String.format(Locale.ROOT, "%.2f%%", value * 100f)
}
