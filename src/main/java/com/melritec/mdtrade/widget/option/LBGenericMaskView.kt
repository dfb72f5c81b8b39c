package com.melritec.mdtrade.widget.option

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Size
import android.view.View
import androidx.core.graphics.ColorUtils
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources

/**
 * A veil over a list that leaves one rect clear: the clear rect, [clearRectSize] large, stands
 * centred on the x set (the view's middle when none) and in the middle of the view's height.
 */
class LBGenericMaskView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()
    private var clearRectCenterX: Float? = null

    var clearRectSize: Size = Size(0, 0)
        set(value) {
            field = value
            invalidate()
        }

    fun getClearRectCenterX(): Float? = clearRectCenterX

    fun setClearRectCenterX(x: Float) {
        clearRectCenterX = x
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = clearRectCenterX ?: width / 2f
        val cy = height / 2f
        rect.set(cx - clearRectSize.width / 2f, cy - clearRectSize.height / 2f, cx + clearRectSize.width / 2f, cy + clearRectSize.height / 2f)
        val radius = 8 * resources.displayMetrics.density
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        paint.color = ColorUtils.setAlphaComponent(SkinCompatResources.getColor(context, R.color.front_bg_color_1), 0x99)
        canvas.drawPath(path, paint)
    }
}
