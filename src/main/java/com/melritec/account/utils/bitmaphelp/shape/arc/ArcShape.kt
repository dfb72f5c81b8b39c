/*
 * Builds pie-slice outlines inside the oval that fills the bitmap.
 */
package com.melritec.account.utils.bitmaphelp.shape.arc

import android.graphics.Path
import android.graphics.RectF
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** A pie slice of the oval filling the bitmap, from [startAngle] through [sweepAngle] degrees. */
class ArcShapeConfig @JvmOverloads constructor(val startAngle: Float = 0f, val sweepAngle: Float = 360f)

class ArcShape @JvmOverloads constructor(private val config: ArcShapeConfig = ArcShapeConfig()) : Shape() {
    override fun outline(width: Int, height: Int): Path = Path().apply {
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // A sweep of 360 degrees or more becomes the whole oval.
        if (config.sweepAngle >= 360f) {
            addOval(bounds, Path.Direction.CW)
        } else {
            // Starting at the centre and closing back to it makes a slice; e.g. start 0 and sweep
            // 90 cover the lower-right quarter, since angles run clockwise from three o'clock.
            moveTo(bounds.centerX(), bounds.centerY())
            arcTo(bounds, config.startAngle, config.sweepAngle)
            close()
        }
    }
}
