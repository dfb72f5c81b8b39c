package com.melritec.watchlist.export.widget.draw

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A view that draws the layer its subclass builds (see [DrawLayerBuilder]); the layer is built again
 * from the current data on each measure and draw.
 */
abstract class BaseDrawLayerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** The layer's height; 0 takes the content's height. */
    protected var mLayerHeight = 0f
    protected val layer = DrawLayerBuilder()
    private var pressed: (() -> Unit)? = null

    abstract val layerBuilder: DrawLayerBuilder.DrawLayerScope.() -> Unit

    /** Redraws with the current data. */
    fun refreshData() = invalidate()

    /** Measures again: the number or size of the columns may have changed. */
    fun refreshLayerRect() = requestLayout()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        layer.build(layerBuilder)
        val size = layer.measure()
        val height = if (mLayerHeight > 0) mLayerHeight else size[1]
        setMeasuredDimension(resolveSize(size[0].toInt(), widthMeasureSpec), resolveSize(height.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        layer.build(layerBuilder)
        layer.layout(width.toFloat(), height.toFloat())
        layer.draw(canvas)
    }

    /** A tap on a column that has an action runs it; other taps go to the row. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressed = layer.clickAt(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                val consumed = pressed != null && layer.clickAt(event.x, event.y) === pressed
                if (consumed) pressed?.invoke()
                var p = parent
                while (p != null && p !is ClickEventConsumer) p = p.parent
                (p as? ClickEventConsumer)?.onClickEventConsumed(consumed)
            }
        }
        return pressed != null || super.onTouchEvent(event)
    }
}
