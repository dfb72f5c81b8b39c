/*
 * Clips the frame's children to a rounded rectangle through the view outline, with the radius
 * chosen at run time.
 */
package com.melritec.android.libui.framelayout

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** A frame whose content is clipped to rounded corners (setCornor: the radius in px). */
class RoundCornerFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setCornor(radius: Number) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        // Without clipping to the outline, the outline would only shape the shadow, and children
        // would still draw past the corners.
        clipToOutline = true
    }
}
