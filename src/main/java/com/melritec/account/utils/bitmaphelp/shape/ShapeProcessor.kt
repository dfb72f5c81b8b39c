package com.melritec.account.utils.bitmaphelp.shape

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Cuts a bitmap to a shape: a new bitmap of the same size, transparent outside the outline.
 */
class ShapeProcessor {

    fun process(bitmap: Bitmap, config: ShapeConfig): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.clipPath(config.shape.outline(bitmap.width, bitmap.height))
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }
}
