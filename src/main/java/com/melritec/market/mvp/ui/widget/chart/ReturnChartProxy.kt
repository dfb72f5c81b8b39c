/*
 * Draws return rates as bars from a zero line for a ChartProxy bar graph. updateData copies the
 * beans and calls the chart's refresh callback. drawHorizontalBars places the zero line so the
 * largest gain and the largest loss together fill the height between the text margins, then draws
 * each bar with its label. initBarSize and drawVerticalBars are empty.
 */
package com.melritec.market.mvp.ui.widget.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.chart.graph.ChartProxy
import com.melritec.market.mvvm.entity.StockHistoryIncomeBean

/**
 * Return bars (rates in percent) from a zero line: a gain rises above it, a loss hangs below it, each with its
 * rate written at its end, in the rise or fall colour.
 */
class ReturnChartProxy : ChartProxy {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 24f }
    private val bar = RectF()
    private var beans: List<StockHistoryIncomeBean> = emptyList()
    private var refresh: (() -> Unit)? = null

    fun updateData(beans: List<StockHistoryIncomeBean>) {
        this.beans = ArrayList(beans)
        refresh?.invoke()
    }

    override fun isBaseLineVisible(): Boolean = true

    override fun isTopLineVisible(): Boolean = false

    override fun isLevelLineVisible(): Boolean = false

    override fun initBarSize(barWidth: Float, cornerRadius: Float) {
    }

    override fun setRefreshCallback(callback: () -> Unit) {
        refresh = callback
    }

    override fun drawHorizontalBars(canvas: Canvas, topY: Float, bottomY: Float, startMargin: Float, barMargin: Float, barWidth: Float,
                                    cornerRadius: Float, customTitleHeight: Float) {
        if (beans.isEmpty()) return
        // gain is the highest value but at least 0; loss is the size of the lowest value but at
        // least 0. When both are 0, as with all-zero values, nothing is drawn and nothing is
        // divided by zero.
        val gain = beans.maxOf { it.value }.coerceAtLeast(0f)
        val loss = -beans.minOf { it.value }.coerceAtMost(0f)
        if (gain + loss == 0f) return
        // Room for the rate texts above the highest and below the lowest bar.
        val top = topY + textPaint.textSize
        val room = bottomY - textPaint.textSize - top
        // Example: gain 20, loss 10 and room 300 put zeroY at top + 200. A value of -5 then ends
        // at zeroY + 50, and a value of 20 ends at top.
        val zeroY = top + room * gain / (gain + loss)
        val account = ServiceRouter.accountService()
        for ((index, bean) in beans.withIndex()) {
            val left = startMargin + index * barMargin
            val end = zeroY - room * bean.value / (gain + loss)
            paint.color = if (bean.value >= 0) account.riseColor else account.fallColor
            textPaint.color = paint.color
            // Taking min and max keeps the rectangle's top above its bottom for both gains and
            // losses.
            bar.set(left, minOf(zeroY, end), left + barWidth, maxOf(zeroY, end))
            canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint)
            // A gain's label sits 4 pixels above its bar end; a loss's label sits one text height
            // below it. The text shown is bean.name with "%", not bean.value.
            val textY = if (bean.value >= 0) end - 4f else end + textPaint.textSize
            canvas.drawText(bean.name.orEmpty() + "%", left + barWidth / 2, textY, textPaint)
        }
    }

    override fun drawVerticalBars(canvas: Canvas, axisX: Float, width: Float, startMargin: Float, barMargin: Float, barWidth: Float,
                                  barMaxLength: Float, barMinLength: Float, reverse: Boolean) {
    }
}
