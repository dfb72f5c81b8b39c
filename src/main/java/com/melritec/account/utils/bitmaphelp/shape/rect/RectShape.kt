/*
 * Builds a rectangular outline for a bitmap of the given size, shrunk evenly on all sides by the
 * config's inset.
 */
package com.melritec.account.utils.bitmaphelp.shape.rect

import android.graphics.Path
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** The bitmap's rectangle, less [inset] pixels on each side. */
class RectShapeConfig @JvmOverloads constructor(val inset: Float = 0f)

class RectShape @JvmOverloads constructor(private val config: RectShapeConfig = RectShapeConfig()) : Shape() {
    override fun outline(width: Int, height: Int): Path = Path().apply {
        // For a 200 x 100 bitmap with inset 5, the rectangle runs from (5, 5) to (195, 95).
        addRect(config.inset, config.inset, width - config.inset, height - config.inset, Path.Direction.CW)
    }
}
