/*
 * Draws one horizontal stacked bar. The background is filled with bgColor, then one segment per
 * value is laid left to right, each sized by its absolute value relative to max and coloured
 * cyclically from colors. One initData overload takes an explicit max, and the other uses the
 * largest absolute value. The ignore flag draws negative values as empty segments.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.melritec.common.kotlin.extends_.createPaint
import com.melritec.common.kotlin.extends_.dp
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

class ValuePercentView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint: Paint = Paint().createPaint()
    private var max = 0f
    private var datas = FloatArray(0)
    private var colors = IntArray(0)
    private var ignore = false
    private var bgColor: Int

    init {
        // This skin colour is the default background until initColors supplies a different one.
        bgColor = SkinCompatResources.getColor(context, R.color.line_color)
    }

    private fun drawRoundBackground(canvas: Canvas?) {
        paint.color = Color.YELLOW
        //绘制圆角矩形;
        canvas?.drawRoundRect(0F, 0F, width.toFloat(), height.toFloat(), height / 2f, height / 2f, paint) //绘制圆角矩形;
    }

    /**
     * Passing null for bgColor keeps the current background colour. colors must hold at least one
     * entry before any data is drawn.
     */
    fun initColors(colors: IntArray, @ColorInt bgColor: Int?) {
        this.colors = colors
        bgColor?.let {
            this.bgColor = it
        }
    }

    /**
     * Each segment is scaled against max on its own, so the segments fill exactly the full width
     * only when the absolute values add up to max.
     */
    fun initData(datas: FloatArray, max: Float, ignore: Boolean = false) {
        this.datas = datas
        this.max = max
        this.ignore = ignore
        invalidate()
    }

    fun initData(datas: FloatArray, ignore: Boolean = false) {
        this.datas = datas
        this.max = 0f
        // For example, [-3, 2] gives max 3. Negative values count by their magnitude.
        datas.forEach { this.max = Math.max(this.max, Math.abs(it)) }
        this.ignore = ignore
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (this.datas.isEmpty()) {
            return
        }
        // An all-zero array gives max 0, and nothing is drawn, not even the background.
        if (this.max <= 0) {
            return
        }
        paint.color = bgColor
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), paint)
        var startX = 0F
        this.datas.forEachIndexed { index, data ->
            paint.color = colors[index % colors.size]
            // With width 300 and max 10, a value of -4 gives a 120 px segment, or 0 px when ignore
            // is set. Values above max are capped at the full width.
            var endX = startX + width * (if (ignore && data < 0) 0F else Math.min(this.max, Math.abs(data))) / this.max
            // Any non-empty segment is widened to at least 4dp so it stays visible. Zero-width
            // segments stay empty.
            if (endX != startX && endX - startX < dp(4)) {
                endX = startX + dp(4)
            }
            canvas.drawRect(startX, 0f, endX, height.toFloat(), paint)
            startX = endX
        }
    }

}
