/*
 * A plain line chart. setLines replaces the lines and invalidates the view, and onDraw maps each
 * group of lines that share a scale value onto the full height, from the group's common minimum at
 * the bottom to its maximum at the top. Different groups therefore use separate vertical ranges.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.melritec.common.kotlin.extends_.dpToPx

/**
 * The statement card's charts: lines across evenly spaced points, each in its colour. Lines of one [Line.scale] share
 * one vertical range; a null value leaves a gap.
 */
class FinancialLineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class Line(val color: Int, val values: List<Float?>, val scale: Int = 0)

    private val lines = mutableListOf<Line>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f.dpToPx().toFloat()
    }

    fun setLines(list: List<Line>) {
        lines.clear()
        lines.addAll(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Every edge is inset by the stroke width, so lines at the extremes are not clipped.
        val pad = paint.strokeWidth
        val h = height - pad * 2
        for (group in lines.groupBy { it.scale }.values) {
            val all = group.flatMap { it.values.filterNotNull() }
            if (all.isEmpty()) continue
            val min = all.minOrNull()!!
            // When all of a group's values are equal, the range becomes 1, which draws them on the
            // bottom edge instead of dividing by zero.
            val range = (all.maxOrNull()!! - min).takeIf { it > 0f } ?: 1f
            for (line in group) {
                paint.color = line.color
                // Points are spread evenly across the width by index. A line with one point draws
                // nothing, because each segment needs two points.
                val step = if (line.values.size > 1) (width - pad * 2) / (line.values.size - 1) else 0f
                for (i in 1 until line.values.size) {
                    // A segment is drawn only when both ends have values. Example: values 1, null,
                    // 3 draw no segment at all.
                    val a = line.values[i - 1] ?: continue
                    val b = line.values[i] ?: continue
                    canvas.drawLine(pad + step * (i - 1), pad + h * (1 - (a - min) / range),
                            pad + step * i, pad + h * (1 - (b - min) / range), paint)
                }
            }
        }
    }
}
