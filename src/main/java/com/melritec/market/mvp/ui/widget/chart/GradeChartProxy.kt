/*
 * Plots institutional price history on a MinutesChart. For each item, the close, highest-target
 * and lowest-target texts become three coloured dotted lines, all scaled to one min–max range
 * whose bounds are printed at the left edge. setData replaces the items and clears the mark;
 * setDecimalFormat only changes how those bounds are printed. When dragging is enabled, onTouch
 * marks the item nearest the finger, redraws and reports it through DragCallback.
 */
package com.melritec.market.mvp.ui.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import com.melritec.common.kotlin.extends_.toFloatSafe
import com.melritec.common.uiLib.chart.minutes.MinutesChart
import com.melritec.market.mvp.model.entity.InstitutionalViewT
import java.text.DecimalFormat

/**
 * The institutional grade chart: per month the close and the analysts' highest and lowest target prices, each a line
 * over the price range of the months shown. Dragging (when enabled) marks the month under the finger and reports it.
 */
class GradeChartProxy(context: Context?) : MinutesChart.DrawProxy() {

    interface DragCallback {
        fun onDragStateChanged(state: Int)

        fun onDragItem(historyItem: InstitutionalViewT)
    }

    /**
     * Without a context, the system resources' density is used, so the stroke and text sizes still
     * scale with the screen.
     */
    private val density = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = density * 1.5f; textSize = density * 10 }
    private var items: List<InstitutionalViewT> = emptyList()
    private var dragEnable = false
    private var dragCallback: DragCallback? = null
    private var format: DecimalFormat? = null
    /**
     * -1 means no month is marked; draw shows the marker only for a valid index.
     */
    private var marked = -1

    fun setData(histories: List<InstitutionalViewT>?) {
        items = histories.orEmpty().toList()
        marked = -1
        redraw()
    }

    fun setDragEnable(enable: Boolean) {
        dragEnable = enable
    }

    fun setDragCallback(callback: DragCallback?) {
        dragCallback = callback
    }

    fun setDecimalFormat(decimalFormat: DecimalFormat?) {
        format = decimalFormat
        redraw()
    }

    /**
     * The order of this list matches LINE_COLORS, and draw picks entry `line` from it.
     */
    private fun prices(item: InstitutionalViewT) = listOf(item.close, item.high_price, item.low_price)

    override fun draw(canvas: Canvas, width: Float, height: Float) {
        if (items.isEmpty()) return
        // Null and empty texts are left out of the range, so an item missing a target does not
        // pull min or max.
        val values = items.flatMap { prices(it) }.filter { !it.isNullOrEmpty() }.map { it.toFloatSafe() }
        val max = values.maxOrNull() ?: return
        val min = values.minOrNull() ?: return
        val top = paint.textSize * 1.5f
        // If max equals min, every point goes to mid-height. Otherwise 1.5 text heights stay free
        // at top and bottom. Example: height 200, top 15, max 10, min 5: the value 7.5 maps to 15
        // + 170 * 0.5 = 100.
        fun y(value: Float) = if (max == min) height / 2 else top + (height - 2 * top) * (max - value) / (max - min)
        for ((line, color) in LINE_COLORS.withIndex()) {
            paint.color = color
            var last: Pair<Float, Float>? = null
            for ((index, item) in items.withIndex()) {
                val text = prices(item)[line]
                // A missing value breaks the line: clearing last makes the next point start a new
                // segment rather than join across the gap.
                if (text.isNullOrEmpty()) { last = null; continue }
                val point = xOf(index, width) to y(text.toFloatSafe())
                last?.let { canvas.drawLine(it.first, it.second, point.first, point.second, paint) }
                canvas.drawCircle(point.first, point.second, density * 2, paint)
                last = point
            }
        }
        paint.color = TEXT_COLOR
        // Without a DecimalFormat, the bounds print with Float.toString.
        canvas.drawText(format?.format(max) ?: max.toString(), 0f, paint.textSize, paint)
        canvas.drawText(format?.format(min) ?: min.toString(), 0f, height - paint.textSize / 2, paint)
        // The marker is drawn in TEXT_COLOR because paint was just set to it for the labels.
        if (marked in items.indices) {
            canvas.drawLine(xOf(marked, width), 0f, xOf(marked, width), height, paint)
        }
    }

    private fun xOf(index: Int, width: Float): Float {
        val margin = density * 8
        // A single item sits in the middle; otherwise items spread evenly between 8dp margins.
        // Example: width 300, density 2, 4 items gives a margin of 16 and steps of 268 / 3 ≈ 89.3.
        return if (items.size <= 1) width / 2 else margin + (width - 2 * margin) * index / (items.size - 1)
    }

    override fun onTouch(event: MotionEvent, width: Float): Boolean {
        if (!dragEnable || items.isEmpty()) return false
        when (event.actionMasked) {
            // ACTION_DOWN reports DRAG_START (1), then falls through so the first touch also marks
            // an item.
            MotionEvent.ACTION_DOWN -> dragCallback?.onDragStateChanged(DRAG_START)
            // UP and CANCEL report DRAG_END (0) and return before the nearest-item search. marked
            // is not reset, so the marker stays on the last item.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragCallback?.onDragStateChanged(DRAG_END)
                return true
            }
        }
        // The item whose column x is closest to the finger wins, so touches between points snap to
        // the nearer one.
        val index = items.indices.minByOrNull { kotlin.math.abs(xOf(it, width) - event.x) } ?: return true
        if (index != marked) {
            marked = index
            redraw()
            // The chart redraws before the callback hears of the item.
            dragCallback?.onDragItem(items[index])
        }
        return true
    }

    companion object {
        const val DRAG_START = 1
        const val DRAG_END = 0

        // the close, the highest target, the lowest target
        private val LINE_COLORS = intArrayOf(0xFF2F80ED.toInt(), 0xFFF5A623.toInt(), 0xFF8E8E93.toInt())
        private const val TEXT_COLOR = 0xFF8E8E93.toInt()
    }
}
