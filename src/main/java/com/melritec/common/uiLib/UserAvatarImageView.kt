/*
 * Draws a circular avatar and, when enabled, erases a circle at its bottom-right corner so a badge
 * placed there looks cut out of the image. onDraw lets the parent class paint first, then rebuilds
 * the circle path from the current view size and the values passed to setDrawClipSize, and paints
 * it with a DST_OUT paint.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet

import de.hdodenhof.circleimageview.CircleImageView

class UserAvatarImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : CircleImageView(context, attrs, defStyleAttr) {

    private var drawClip = false
    private var drawClipSize = 0f
    private var drawClipOffset = 0f
    private val clipPath = Path()

    private val clipPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    init {
        // A software layer gives the view its own bitmap, so the DST_OUT paint removes only this
        // view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun updateClipPath() {
        clipPath.rewind()

        // Example: size 20 and offset 3 give r 7, so the radius-10 circle is centred 7 px in from
        // the right and bottom edges and reaches 3 px past them.
        val r = drawClipSize / 2 - drawClipOffset
        val cX = width.toFloat() - r
        val cY = height.toFloat() - r

        clipPath.addCircle(cX, cY, drawClipSize / 2, Path.Direction.CCW)
        clipPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawClip) {
            updateClipPath()
            canvas.drawPath(clipPath, clipPaint)
        }
    }

    fun setDrawClip(drawClip: Boolean) {
        this.drawClip = drawClip
    }

    fun setDrawClipSize(drawClipSize: Float, drawClipOffset: Float = 0f) {
        this.drawClipSize = drawClipSize
        this.drawClipOffset = drawClipOffset
    }

}
