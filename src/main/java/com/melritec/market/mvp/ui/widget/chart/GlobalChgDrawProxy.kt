/*
 * Draws a rise/fall distribution as nine rounded bars for a ChartProxy bar graph. setData packs
 * the nine band counts of an IndexStaticsInfo, from the deepest fall band to the highest rise
 * band, into counts. It then calls the refresh callback the chart registered. drawHorizontalBars
 * scales each bar against the largest count. The vertical-bar and bar-size hooks are empty.
 */
package com.melritec.market.mvp.ui.widget.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.chart.graph.ChartProxy
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.IndexStaticsInfo
import skin.support.content.res.SkinCompatResources

/**
 * The bars of the rise/fall distribution (GlobalPurchaseChgView's BarGraphChart): nine columns,
 * falls over 7% on the left to rises over 7% on the right, each as high as its share of the
 * largest column, in the fall, flat or rise colour, with its count above it.
 */
class GlobalChgDrawProxy : ChartProxy {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var counts = IntArray(0)
    private var refresh: (() -> Unit)? = null

    fun setData(info: IndexStaticsInfo) {
        // The order matters: drawHorizontalBars colours indices 0–3 as falls, 4 as flat and 5–8 as
        // rises.
        counts = intArrayOf(
            info.fall_more_than_seven, info.fall_five_to_seven, info.fall_three_to_five, info.fall_less_than_three,
            info.flatline,
            info.rise_less_than_three, info.rise_three_to_five, info.rise_five_to_seven, info.rise_more_than_seven
        )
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

    override fun drawHorizontalBars(canvas: Canvas, topY: Float, bottomY: Float, startMargin: Float, barMargin: Float, barWidth: Float, cornerRadius: Float, customTitleHeight: Float) {
        // Nothing is drawn before setData, when counts is empty, or when every count is zero,
        // since max is the divisor.
        val max = counts.maxOrNull() ?: return
        if (max <= 0) return
        val account = ServiceRouter.accountService()
        paint.textSize = sp(10)
        paint.textAlign = Paint.Align.CENTER
        val textHeight = paint.fontSpacing
        // One line of text height is kept above the tallest bar for its count. Example: topY 40,
        // bottomY 200 and text height 14 leave a plot of 146. A count of 50 against a max of 100
        // then tops out at 127.
        val plot = bottomY - topY - textHeight
        counts.forEachIndexed { index, count ->
            paint.color = when {
                index < 4 -> account.getFallColor()
                index > 4 -> account.getRiseColor()
                else -> SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.color_neutral_colour_70)
            }
            // Column i starts at startMargin + i * barMargin; centerX is the middle of the bar
            // within it.
            val centerX = index * barMargin + startMargin + barWidth / 2
            val top = bottomY - plot * count / max
            canvas.drawRoundRect(RectF(centerX - barWidth / 2, top, centerX + barWidth / 2, bottomY), cornerRadius, cornerRadius, paint)
            canvas.drawText(count.toString(), centerX, top - paint.descent(), paint)
        }
    }

    override fun drawVerticalBars(canvas: Canvas, axisX: Float, width: Float, startMargin: Float, barMargin: Float, barWidth: Float, barMaxLength: Float, barMinLength: Float, reverse: Boolean) {
    }
}
