/*
 * Returns the configured outline for any bitmap size, or the full bitmap rectangle when no path is
 * configured.
 */
package com.melritec.account.utils.bitmaphelp.shape.path

import android.graphics.Path
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** A given outline; without one the whole bitmap. */
class PathShapeConfig @JvmOverloads constructor(val path: Path? = null)

class PathShape @JvmOverloads constructor(private val config: PathShapeConfig = PathShapeConfig()) : Shape() {
    /**
     * Returns a new Path copied from the config's path, so callers can change the result without
     * touching the config.
     */
    override fun outline(width: Int, height: Int): Path =
        config.path?.let { Path(it) } ?: Path().apply { addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW) }
}
