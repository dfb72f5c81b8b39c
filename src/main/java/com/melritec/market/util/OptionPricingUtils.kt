package com.melritec.market.util

import android.content.Context
import java.util.Locale
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sqrt

/**
 * Black-Scholes pricing of a European option (the option calculator): [days] to expiry (365 a year),
 * [rate] the risk-free rate and [vol] the volatility as fractions. At or past expiry the price is the
 * intrinsic value and the Greeks are 0.
 */
object OptionPricingUtils {

    private const val DAYS_PER_YEAR = 365.0

    /** The model price of a call ([isCall]) or put. */
    @JvmStatic
    fun optionPrice(isCall: Boolean, strike: Float, stock: Float, days: Double, rate: Float, vol: Float): Double {
        val t = days / DAYS_PER_YEAR
        if (t <= 0 || vol <= 0 || stock <= 0 || strike <= 0) {
            return if (isCall) maxOf(stock - strike, 0f).toDouble() else maxOf(strike - stock, 0f).toDouble()
        }
        val d1 = d1(strike, stock, t, rate, vol)
        val d2 = d1 - vol * sqrt(t)
        val discounted = strike * exp(-rate * t)
        return if (isCall) stock * cdf(d1) - discounted * cdf(d2) else discounted * cdf(-d2) - stock * cdf(-d1)
    }

    /** The price [optionPrice] gives, its arguments in the order stock, strike. */
    @JvmStatic
    fun impliedPrice(isCall: Boolean, stock: Float, strike: Float, days: Double, rate: Float, vol: Float): Double =
        optionPrice(isCall, strike, stock, days, rate, vol)

    /** The change of a call's price per 1 of the stock's: N(d1). */
    @JvmStatic
    fun delta(strike: Float, stock: Float, days: Double, rate: Float, vol: Float): Double {
        val t = days / DAYS_PER_YEAR
        if (!valid(t, strike, stock, vol)) return 0.0
        return cdf(d1(strike, stock, t, rate, vol))
    }

    /** The change of delta per 1 of the stock's price. */
    @JvmStatic
    fun gamma(strike: Float, stock: Float, days: Double, rate: Float, vol: Float): Double {
        val t = days / DAYS_PER_YEAR
        if (!valid(t, strike, stock, vol)) return 0.0
        return pdf(d1(strike, stock, t, rate, vol)) / (stock * vol * sqrt(t))
    }

    /** The change of the price over one day. */
    @JvmStatic
    fun theta(isCall: Boolean, strike: Float, stock: Float, days: Double, rate: Float, vol: Float): Double {
        val t = days / DAYS_PER_YEAR
        if (!valid(t, strike, stock, vol)) return 0.0
        val d1 = d1(strike, stock, t, rate, vol)
        val d2 = d1 - vol * sqrt(t)
        val decay = -stock * pdf(d1) * vol / (2 * sqrt(t))
        val carry = rate * strike * exp(-rate * t)
        return (if (isCall) decay - carry * cdf(d2) else decay + carry * cdf(-d2)) / DAYS_PER_YEAR
    }

    /** The change of the price per 1 percentage point of volatility (the same for a call and a put). */
    @JvmStatic
    fun vega(isCall: Boolean, strike: Float, stock: Float, days: Double, rate: Float, vol: Float): Double {
        val t = days / DAYS_PER_YEAR
        if (!valid(t, strike, stock, vol)) return 0.0
        return stock * pdf(d1(strike, stock, t, rate, vol)) * sqrt(t) / 100
    }

    /** A figure to 4 decimals ("--" when it is no number). */
    @JvmStatic
    fun formatValue(context: Context?, value: Double): String =
        if (value.isNaN() || value.isInfinite()) "--" else String.format(Locale.US, "%.4f", value)

    private fun valid(t: Double, strike: Float, stock: Float, vol: Float) = t > 0 && vol > 0 && stock > 0 && strike > 0

    private fun d1(strike: Float, stock: Float, t: Double, rate: Float, vol: Float): Double =
        (ln(stock.toDouble() / strike) + (rate + vol * vol / 2.0) * t) / (vol * sqrt(t))

    private fun pdf(x: Double): Double = exp(-x * x / 2) / sqrt(2 * Math.PI)

    /** The standard normal distribution (Abramowitz and Stegun 26.2.17, error below 7.5e-8). */
    private fun cdf(x: Double): Double {
        val k = 1.0 / (1.0 + 0.2316419 * kotlin.math.abs(x))
        val poly = k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))))
        val tail = pdf(x) * poly
        return if (x >= 0) 1.0 - tail else tail
    }
}
