/*
 * Plots the upper and lower forecast bounds of each period on a MinutesChart's canvas and turns
 * touches into a selected period. setData copies the list, clears the selection and redraws. draw
 * scales every numeric bound into one shared vertical range, labels each column with its period,
 * and draws both dotted polylines plus a marker at the selection. onTouch maps the finger's x to a
 * column, stores it in selected, reports it through the DragCallback and redraws, so draw picks up
 * the new marker.
 */
package com.melritec.market.mvp.ui.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.chart.minutes.MinutesChart
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockPerformanceForecastBean
import skin.support.content.res.SkinCompatResources

/**
 * The earnings forecast chart (drawn on a [MinutesChart]): a period a column, the forecast's upper bound of the
 * earnings per share as one line and its lower bound as another, in the colours of the card's legend. Dragging
 * over it picks the period under the finger ([DragCallback.onDragDataChanged]); letting go ends the drag (state 2).
 */
class ForecastChart(private val context: Context) : MinutesChart.DrawProxy() {

    interface DragCallback {
        /** 1 while dragging, 2 when the drag ended. */
        fun onDragStateChanged(state: Int)

        fun onDragDataChanged(bean: StockPerformanceForecastBean?)
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f; style = Paint.Style.STROKE }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 22f }
    /**
     * A copy taken in setData, so later changes to the caller's list do not reach the chart.
     */
    private var data: List<StockPerformanceForecastBean> = emptyList()
    private var dragCallback: DragCallback? = null
    private var dragEnabled = true
    /**
     * -1 means no selection; draw shows the marker only for an index inside data.
     */
    private var selected = -1

    fun setDragCallback(callback: DragCallback?) {
        dragCallback = callback
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setData(list: List<StockPerformanceForecastBean>) {
        data = ArrayList(list)
        selected = -1
        redraw()
    }

    /** The upper bound's colour: orange where red means a rise, else cyan; the lower bound takes the other. */
    fun upperColor(): Int = SkinCompatResources.getColor(context,
        if (ServiceRouter.accountService().isRedUp()) R.color.color_orange_100 else R.color.color_cyan_100)

    fun lowerColor(): Int = SkinCompatResources.getColor(context,
        if (ServiceRouter.accountService().isRedUp()) R.color.color_cyan_100 else R.color.color_orange_100)

    override fun draw(canvas: Canvas, width: Float, height: Float) {
        if (data.isEmpty()) return
        // Only bounds that NumberUtils2.isNumber accepts count toward min and max. If none parse,
        // nothing is drawn, not even the period labels.
        val values = data.flatMap { listOf(number(it.eps_upper), number(it.eps_lower)) }.filterNotNull()
        if (values.isEmpty()) return
        val max = values.maxOrNull()!!
        val min = values.minOrNull()!!
        val top = textPaint.textSize
        // One text height is left as headroom above, and 1.5 text heights below for the period
        // labels drawn at height - 4.
        val bottom = height - textPaint.textSize * 1.5f
        // When every value is equal, a span of 1 avoids dividing by zero and all points sit on the
        // bottom line. Example: height 200 gives top 22 and bottom 167; with min 1 and max 3, the
        // value 2 maps to 167 - 0.5 * 145 = 94.5.
        val span = if (max == min) 1f else max - min
        fun y(value: Float) = bottom - (value - min) / span * (bottom - top)
        textPaint.color = SkinCompatResources.getColor(context, R.color.text_color_3)
        for ((i, bean) in data.withIndex()) {
            canvas.drawText(bean.period.orEmpty(), x(i, width), height - 4f, textPaint)
        }
        drawLine(canvas, width, upperColor(), ::y) { number(it.eps_upper) }
        drawLine(canvas, width, lowerColor(), ::y) { number(it.eps_lower) }
        if (selected in data.indices) {
            linePaint.color = SkinCompatResources.getColor(context, R.color.text_color_2)
            canvas.drawLine(x(selected, width), top, x(selected, width), bottom, linePaint)
        }
    }

    private fun drawLine(canvas: Canvas, width: Float, color: Int, y: (Float) -> Float, value: (StockPerformanceForecastBean) -> Float?) {
        linePaint.color = color
        dotPaint.color = color
        var last: Pair<Float, Float>? = null
        for ((i, bean) in data.withIndex()) {
            // A period whose bound is not a number gets no dot. The line then runs straight from
            // the previous numeric point to the next one.
            val v = value(bean) ?: continue
            val point = Pair(x(i, width), y(v))
            last?.let { canvas.drawLine(it.first, it.second, point.first, point.second, linePaint) }
            canvas.drawCircle(point.first, point.second, 5f, dotPaint)
            last = point
        }
    }

    /** The middle of period [index]'s column. */
    private fun x(index: Int, width: Float): Float = width / data.size * (index + 0.5f)

    override fun onTouch(event: MotionEvent, width: Float): Boolean {
        if (!dragEnabled || data.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The column is x / width * size rounded down, clamped so a finger past either
                // edge picks the first or last period. Example: width 300, 4 periods, x 160 gives
                // 2.13, so index 2.
                val index = (event.x / width * data.size).toInt().coerceIn(0, data.size - 1)
                // Only ACTION_DOWN reports state 1. A period is reported only when the column
                // changes, so moving within one column sends nothing.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) dragCallback?.onDragStateChanged(1)
                if (index != selected) {
                    selected = index
                    dragCallback?.onDragDataChanged(data[index])
                    redraw()
                }
            }
            // Lifting or cancelling clears the selection and redraws, so the marker disappears.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selected = -1
                dragCallback?.onDragStateChanged(2)
                redraw()
            }
        }
        // Returns true to keep receiving the gesture; the early return gives false when dragging
        // is off or there is no data.
        return true
    }

    private fun number(text: String?): Float? = if (NumberUtils2.isNumber(text)) NumberUtils2.parseFloat(text) else null

    /** A legend entry's mark: a short line in its colour. */
    class Legend @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f }

        fun setColor(color: Int) {
            paint.color = color
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            // The mark is a line across the full width at half the view's height.
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
        }
    }
}
