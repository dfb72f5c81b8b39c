package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.melritec.common.kotlin.extends_.dp

/**
 * The concept board page's chart: each counter's line as its change from a base price (its previous close when
 * given, else its first point), on one scale. setSpecifyMax fixes the x range to that many points (0: the longest line).
 */
class NotionBoardChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var lines: Map<String?, List<Float>> = emptyMap()
    private var bases: Map<String?, Float?> = emptyMap()
    private var colors: Map<String?, Int> = emptyMap()
    private var specifyMax = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f.dp
    }

    /** The lines' changes from their bases, as drawn. */
    private fun changes(): Map<String?, List<Float>> = lines.mapValues { (id, prices) ->
        val base = bases[id]?.takeIf { it != 0f } ?: prices.firstOrNull()?.takeIf { it != 0f }
        if (base == null) emptyList() else prices.map { it / base - 1 }
    }

    fun setPriceData(data: Map<String?, List<Float>>?, preCloses: Map<String?, Float?>) {
        lines = data.orEmpty()
        bases = preCloses
        invalidate()
    }

    fun setPriceData(data: Map<String?, List<Float>>?) = setPriceData(data, emptyMap())

    fun setPathColors(pathColors: Map<String?, Int>) {
        colors = pathColors
        invalidate()
    }

    fun setSpecifyMax(max: Int) {
        specifyMax = max
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val changes = changes().filterValues { it.isNotEmpty() }
        if (changes.isEmpty() || width == 0 || height == 0) return
        val points = if (specifyMax > 0) specifyMax else changes.values.maxOf { it.size }
        val top = changes.values.maxOf { it.maxOrNull() ?: 0f }.coerceAtLeast(0f)
        val bottom = changes.values.minOf { it.minOrNull() ?: 0f }.coerceAtMost(0f)
        val range = (top - bottom).takeIf { it > 0f } ?: 1f
        val step = width.toFloat() / (points - 1).coerceAtLeast(1)
        changes.forEach { (id, line) ->
            val path = Path()
            line.forEachIndexed { i, change ->
                val x = i * step
                val y = (top - change) / range * height
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            paint.color = colors[id] ?: Color.GRAY
            canvas.drawPath(path, paint)
        }
    }
}
