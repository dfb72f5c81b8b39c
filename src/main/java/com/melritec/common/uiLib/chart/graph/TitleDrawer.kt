/*
 * Defines how BarGraphChart draws one title at pointX within the given height.
 */
package com.melritec.common.uiLib.chart.graph

import android.graphics.Canvas
import android.graphics.Paint

abstract class TitleDrawer {
    abstract fun drawTitle(canvas: Canvas?, text: String, textHeight: Float, pointX: Float, height: Float, paint: Paint)
}
