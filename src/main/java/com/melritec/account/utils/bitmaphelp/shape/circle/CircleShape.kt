/*
 * Builds circular outlines centred in the bitmap, shrunk by an inset.
 */
package com.melritec.account.utils.bitmaphelp.shape.circle

import android.graphics.Path
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** The largest circle centred in the bitmap, less [inset] pixels. */
class CircleShapeConfig @JvmOverloads constructor(val inset: Float = 0f)

class CircleShape @JvmOverloads constructor(private val config: CircleShapeConfig = CircleShapeConfig()) : Shape() {
    override fun outline(width: Int, height: Int): Path = Path().apply {
        // E.g. 200x100 with inset 10 gives radius 40; an inset beyond half the short side clamps
        // the radius to zero.
        val radius = minOf(width, height) / 2f - config.inset
        addCircle(width / 2f, height / 2f, radius.coerceAtLeast(0f), Path.Direction.CW)
    }
}
