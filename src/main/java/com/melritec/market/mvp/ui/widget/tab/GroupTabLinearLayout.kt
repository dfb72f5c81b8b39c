/*
 * Clips the children's drawing to a rounded rectangle the size of the row, so tabs in the corners
 * are cut to the round edge. Only dispatchDraw is clipped, so the layout's own background is drawn
 * unclipped. A radius of 0 or less draws normally.
 */
package com.melritec.market.mvp.ui.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/** GroupTabIndicator's row of tabs: its tabs are drawn inside corners of [clipRadius] px. */
class GroupTabLinearLayout(private val clipRadius: Float, context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Reused on each draw rather than allocated per frame.
     */
    private val clip = Path()
    private val bounds = RectF()

    override fun dispatchDraw(canvas: Canvas) {
        if (clipRadius <= 0f) {
            super.dispatchDraw(canvas)
            return
        }
        // Rebuilt every draw because the row's size can change.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, clipRadius, clipRadius, Path.Direction.CW)
        // Saving and restoring keeps the clip from affecting drawing after the children.
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
