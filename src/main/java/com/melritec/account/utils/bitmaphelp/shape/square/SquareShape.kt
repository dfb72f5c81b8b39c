package com.melritec.account.utils.bitmaphelp.shape.square

import android.graphics.Path
import com.melritec.account.utils.bitmaphelp.shape.Shape

/** The largest square centred in the bitmap, less [inset] pixels on each side. */
class SquareShapeConfig @JvmOverloads constructor(val inset: Float = 0f)

class SquareShape @JvmOverloads constructor(private val config: SquareShapeConfig = SquareShapeConfig()) : Shape() {
    override fun outline(width: Int, height: Int): Path = Path().apply {
        val half = minOf(width, height) / 2f - config.inset
        addRect(width / 2f - half, height / 2f - half, width / 2f + half, height / 2f + half, Path.Direction.CW)
    }
}
