/*
 * Draws a title rotated by rotation degrees about pointX, with the text ending at pointX +
 * offsetX. Its baseline sits textHeight above height, lowered by 3dp.
 */
package com.melritec.common.uiLib.chart.graph

import android.graphics.Canvas
import android.graphics.Paint
import com.melritec.common.kotlin.extends_.dp2px

class RotatedTitleDrawer(val rotation: Int, val offsetX: Float) : TitleDrawer() {
    override fun drawTitle(canvas: Canvas?, text: String, textHeight: Float, pointX: Float, height: Float, paint: Paint) {
        val length = paint.measureText(text)
        val y = (height - textHeight + dp2px(3))
        canvas?.save()
        canvas?.rotate(rotation.toFloat(), pointX, y - textHeight / 2)
        canvas?.drawText(text, 0, text.length, pointX - length + offsetX, y, paint)
        canvas?.restore()
    }
}
