/*
 * Draws the rating history as vertical bars, one per entry in list order, through the chart's
 * horizontal-bar call; the vertical-bar call draws nothing. setData copies the list and asks for a
 * redraw through the callback given to setRefreshCallback.
 */
package com.melritec.market.mvp.ui.widget.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.melritec.common.uiLib.chart.graph.ChartProxy
import com.melritec.market.mvvm.entity.StockHistoryRatingBean

/** The rating history's bars: one per report, as tall as its score (0-100), with its letter above it. */
class BarDrawProxy : ChartProxy {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 24f }
    private val bar = RectF()
    private var ratings: List<StockHistoryRatingBean> = emptyList()
    private var refresh: (() -> Unit)? = null

    fun setData(ratings: List<StockHistoryRatingBean>) {
        // Copying keeps later changes to the caller's list out of the drawing.
        this.ratings = ArrayList(ratings)
        refresh?.invoke()
    }

    override fun isBaseLineVisible(): Boolean = true

    override fun isTopLineVisible(): Boolean = false

    override fun isLevelLineVisible(): Boolean = true

    override fun initBarSize(barWidth: Float, cornerRadius: Float) {
    }

    override fun setRefreshCallback(callback: () -> Unit) {
        refresh = callback
    }

    override fun drawHorizontalBars(canvas: Canvas, topY: Float, bottomY: Float, startMargin: Float, barMargin: Float, barWidth: Float,
                                    cornerRadius: Float, customTitleHeight: Float) {
        paint.color = BAR_COLOR
        textPaint.color = BAR_COLOR
        // One text size is kept free above a full bar for its letter. Example: topY 0, bottomY 224
        // and text size 24 leave room 200, so score 75 puts the bar's top at 74 and its letter's
        // baseline at 70; scores outside 0 to 100 are clamped.
        val room = bottomY - topY - textPaint.textSize
        for ((index, rating) in ratings.withIndex()) {
            // barMargin is the step between the bars' left edges, not the gap between them.
            val left = startMargin + index * barMargin
            val top = bottomY - room * rating.score.coerceIn(0f, 100f) / 100f
            bar.set(left, top, left + barWidth, bottomY)
            canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint)
            canvas.drawText(rating.letter.orEmpty(), left + barWidth / 2, top - 4f, textPaint)
        }
    }

    override fun drawVerticalBars(canvas: Canvas, axisX: Float, width: Float, startMargin: Float, barMargin: Float, barWidth: Float,
                                  barMaxLength: Float, barMinLength: Float, reverse: Boolean) {
    }

    private companion object {
        const val BAR_COLOR = 0xFF2F80ED.toInt()
    }
}
