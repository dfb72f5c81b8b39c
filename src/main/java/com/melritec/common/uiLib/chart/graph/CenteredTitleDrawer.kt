/*
 * Draws a title centred horizontally on pointX, with its baseline a tenth of textHeight above
 * height.
 */
package com.melritec.common.uiLib.chart.graph

import android.graphics.Canvas
import android.graphics.Paint

class CenteredTitleDrawer : TitleDrawer() {

    override fun drawTitle(canvas: Canvas?, text: String, textHeight: Float, pointX: Float, height: Float, paint: Paint) {
        val length = paint.measureText(text) / 2
        canvas?.drawText(text,0, text.length, pointX - length, height - textHeight / 10, paint)
    }

}
