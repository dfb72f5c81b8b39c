package com.melritec.common.uiLib.chart.minutes

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A chart view that leaves its drawing to a [DrawProxy]: the proxy keeps the data and draws it in
 * the view's bounds; the view redraws when the proxy says its data changed.
 */
class MinutesChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var drawProxy: DrawProxy? = null

    fun setDrawProxy(proxy: DrawProxy?) {
        drawProxy?.chart = null
        drawProxy = proxy
        proxy?.chart = this
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawProxy?.draw(canvas, width.toFloat(), height.toFloat())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        drawProxy?.onTouch(event, width.toFloat()) == true || super.onTouchEvent(event)

    /** Draws into the chart it is set on; calls [redraw] once its data changed. */
    abstract class DrawProxy {
        var chart: MinutesChart? = null
            internal set

        fun redraw() {
            chart?.postInvalidate()
        }

        abstract fun draw(canvas: Canvas, width: Float, height: Float)

        /** A touch on the chart ([width] wide); true when the proxy took it. */
        open fun onTouch(event: MotionEvent, width: Float): Boolean = false
    }
}
