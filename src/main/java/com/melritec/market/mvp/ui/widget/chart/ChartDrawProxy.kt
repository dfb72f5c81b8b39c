package com.melritec.market.mvp.ui.widget.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.uiLib.chart.graph.ChartProxy
import com.melritec.market.R
import com.melritec.market.mvvm.entity.IndustryIntervals
import skin.support.content.res.SkinCompatResources

/**
 * The distribution of an industry's stocks over an indicator's value bands: one row per band (the chart writes the
 * band's name left of its axis), a bar as long as the band's stock count with the count at its end; the band holding
 * the asked stock is drawn in the brand colour.
 */
class ChartDrawProxy : ChartProxy {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10.dp }
    private val bar = RectF()
    private var intervals: Array<IndustryIntervals> = emptyArray()
    private var refresh: (() -> Unit)? = null
    // the chart's row geometry, as last drawn (the layout's values until then)
    private var rowMargin = 24.dp
    private var edgeMargin = 12.dp

    /** Shows [data] and hands [onHeight] the height (px) the chart needs for its rows. */
    fun updateBars(data: Array<IndustryIntervals>, onHeight: (Float) -> Unit) {
        intervals = data
        onHeight(edgeMargin * 2 + (data.size - 1).coerceAtLeast(0) * rowMargin)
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
    }

    override fun drawVerticalBars(canvas: Canvas, axisX: Float, width: Float, startMargin: Float, barMargin: Float, barWidth: Float,
                                  barMaxLength: Float, barMinLength: Float, reverse: Boolean) {
        rowMargin = barMargin
        edgeMargin = startMargin
        val most = intervals.maxOfOrNull { it.count } ?: return
        val context = AppContextHolder.getContext()
        val brand = SkinCompatResources.getColor(context, R.color.common_color_new_brand)
        val normal = SkinCompatResources.getColor(context, R.color.text_color_3)
        // room for the widest count after the longest bar
        val textRoom = textPaint.measureText(most.toString()) + 4.dp
        val longest = if (barMaxLength > 0) barMaxLength else width - axisX - textRoom
        for ((index, interval) in intervals.withIndex()) {
            val centerY = startMargin + index * barMargin
            val length = if (most == 0) barMinLength else barMinLength + (longest - barMinLength) * interval.count / most
            paint.color = if (interval.current) brand else normal
            textPaint.color = paint.color
            bar.set(axisX, centerY - barWidth / 2, axisX + length, centerY + barWidth / 2)
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, paint)
            canvas.drawText(interval.count.toString(), axisX + length + 2.dp, centerY + textPaint.textSize / 3, textPaint)
        }
    }
}
