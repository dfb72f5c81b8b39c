package com.melritec.common.uiLib.chart.graph

import android.graphics.Canvas

/**
 * Draws the bars of a BarGraphChart, which draws the lines and titles around them and hands over
 * the geometry; the proxy calls the refresh callback when its data changed.
 */
interface ChartProxy {
    fun isBaseLineVisible(): Boolean

    fun isTopLineVisible(): Boolean

    fun isLevelLineVisible(): Boolean

    fun initBarSize(barWidth: Float, cornerRadius: Float)

    fun setRefreshCallback(callback: () -> Unit)

    fun drawHorizontalBars(canvas: Canvas, topY: Float, bottomY: Float, startMargin: Float, barMargin: Float, barWidth: Float, cornerRadius: Float, customTitleHeight: Float)

    fun drawVerticalBars(canvas: Canvas, axisX: Float, width: Float, startMargin: Float, barMargin: Float, barWidth: Float, barMaxLength: Float, barMinLength: Float, reverse: Boolean)
}
