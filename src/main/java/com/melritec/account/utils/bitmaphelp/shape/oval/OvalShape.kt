/*
 * Builds an oval outline for a bitmap of the given size, pulled in from every edge by the config's
 * inset.
 */
package com.melritec.account.utils.bitmaphelp.shape.oval

import android.graphics.Path
import android.graphics.RectF
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** The oval filling the bitmap, less [inset] pixels on each side. */
class OvalShapeConfig @JvmOverloads constructor(val inset: Float = 0f)

class OvalShape @JvmOverloads constructor(private val config: OvalShapeConfig = OvalShapeConfig()) : Shape() {
    override fun outline(width: Int, height: Int): Path = Path().apply {
        // For a 100 x 60 bitmap with inset 10, the oval fits the box from (10, 10) to (90, 50).
        addOval(RectF(config.inset, config.inset, width - config.inset, height - config.inset), Path.Direction.CW)
    }
}
