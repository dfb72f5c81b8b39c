/*
 * Paints a solid red dot, anti-aliased, centred in the view.
 */
package global.longbridge.libpierui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A "live now" dot: a solid red circle filling the view. */
class CircleRippleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(230, 60, 60) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the shorter side keeps the circle inside: a 40×24 view draws radius 12 at (20, 12).
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
