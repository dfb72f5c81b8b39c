/*
 * Paints a bitmap inside a rounded rectangle. The bitmap becomes the paint's shader once, at
 * construction. onBoundsChange copies the given bounds into a float rect, and draw fills that rect
 * with the shaded paint.
 */
package com.melritec.android.libui.drawable

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class RoundedBitmapDrawable constructor(
        private val bitmap: Bitmap,
        private val cornerRadius: Float,
        private val tileX: Shader.TileMode,
        private val tileY: Shader.TileMode
) : Drawable() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    init {
        // No matrix is set on the shader, so the bitmap keeps its pixel size and the tile modes
        // decide what fills any area past its edges.
        paint.shader = BitmapShader(bitmap, tileX, tileY)
    }

    constructor(bitmap: Bitmap, cornerRadius: Float) : this(bitmap, cornerRadius, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)


    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Reports OPAQUE only when the bitmap has no alpha channel and the paint alpha is full;
        // for example, alpha 200 gives TRANSLUCENT.
        return if (bitmap != null && !bitmap.hasAlpha() && paint.alpha >= 255) {
            PixelFormat.OPAQUE
        } else {
            PixelFormat.TRANSLUCENT
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        this.bounds.set(bounds)
    }
}
