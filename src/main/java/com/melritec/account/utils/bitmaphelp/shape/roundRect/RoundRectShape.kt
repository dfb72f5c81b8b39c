/*
 * Builds the outline of the full bitmap rectangle with rounded corners of the configured radius.
 */
package com.melritec.account.utils.bitmaphelp.shape.roundRect

import android.graphics.Path
import android.graphics.RectF
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** The bitmap's rectangle with corners of [radius] pixels. */
class RoundRectShapeConfig @JvmOverloads constructor(val radius: Float = 16f)

class RoundRectShape @JvmOverloads constructor(private val config: RoundRectShapeConfig = RoundRectShapeConfig()) : Shape() {
    override fun outline(width: Int, height: Int): Path = Path().apply {
        // The same radius is used for x and y, so the corners are circular: with the default 16, a
        // 100 x 100 bitmap keeps 68 px of straight edge per side.
        addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), config.radius, config.radius, Path.Direction.CW)
    }
}
