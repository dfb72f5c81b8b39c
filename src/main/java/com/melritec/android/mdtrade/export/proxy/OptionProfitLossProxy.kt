package com.melritec.android.mdtrade.export.proxy

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.chart.minutes.MinutesChart

/**
 * Draws an option order's profit/loss at expiry against the underlying's price: the line over the
 * strike, its profit part in the rise colour and its loss part in the fall colour, the zero line and
 * the last price. Single options: 1 sell call, 2 buy call, 3 sell put, 4 buy put; the premium is the
 * distance from the strike to the break-even point. Other types draw the zero line only.
 */
class OptionProfitLossProxy : MinutesChart.DrawProxy() {

    private var type = 0
    private var breakEven: Double? = null
    private var lastPrice: Double? = null
    private var strike: Double? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        color = Color.GRAY
        pathEffect = DashPathEffect(floatArrayOf(8f, 6f), 0f)
    }

    fun setProfitLossData(type: Int, profitLoss: OptionProfitLoss?, lastPrice: String?, strikePrices: List<String>) {
        this.type = type
        this.breakEven = profitLoss?.profitLossPointPointPart?.toDoubleOrNull()
        this.lastPrice = lastPrice?.toDoubleOrNull()
        this.strike = strikePrices.firstOrNull()?.toDoubleOrNull()
        redraw()
    }

    /** Profit per share at expiry when the underlying ends at [price]. */
    private fun profitAt(price: Double, strike: Double, premium: Double): Double = when (type) {
        1 -> premium - maxOf(price - strike, 0.0)
        2 -> maxOf(price - strike, 0.0) - premium
        3 -> premium - maxOf(strike - price, 0.0)
        else -> maxOf(strike - price, 0.0) - premium
    }

    override fun draw(canvas: Canvas, width: Float, height: Float) {
        val k = strike
        if (type !in 1..4 || k == null || width <= 0f || height <= 0f) {
            canvas.drawLine(0f, height / 2, width, height / 2, guidePaint)
            return
        }
        val premium = breakEven?.let { Math.abs(it - k) } ?: 0.0
        // The price axis spans the strike, the break-even and the last price with a margin on each side.
        val prices = listOfNotNull(k, breakEven, lastPrice)
        val span = maxOf(prices.max() - prices.min(), k * 0.2, 1e-6)
        val lo = prices.min() - span * 0.5
        val hi = prices.max() + span * 0.5
        val points = listOf(lo, k, hi).map { it to profitAt(it, k, premium) }
        val top = maxOf(points.maxOf { it.second }, 0.0)
        val bottom = minOf(points.minOf { it.second }, 0.0)
        val range = maxOf(top - bottom, 1e-6)
        val x = { p: Double -> ((p - lo) / (hi - lo) * width).toFloat() }
        val y = { v: Double -> (height * 0.05f + (top - v) / range * height * 0.9f).toFloat() }
        val zeroY = y(0.0)
        canvas.drawLine(0f, zeroY, width, zeroY, guidePaint)
        lastPrice?.let { canvas.drawLine(x(it), 0f, x(it), height, guidePaint) }
        val path = Path()
        points.forEachIndexed { i, (p, v) -> if (i == 0) path.moveTo(x(p), y(v)) else path.lineTo(x(p), y(v)) }
        val accountService = ServiceRouter.accountService()
        canvas.save()
        canvas.clipRect(0f, 0f, width, zeroY)
        linePaint.color = accountService.getRiseColor()
        canvas.drawPath(path, linePaint)
        canvas.restore()
        canvas.save()
        canvas.clipRect(0f, zeroY, width, height)
        linePaint.color = accountService.getFallColor()
        canvas.drawPath(path, linePaint)
        canvas.restore()
    }
}
