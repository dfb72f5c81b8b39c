package shape

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import skin.support.content.res.SkinCompatResources

/** A fill of the colour resource [colorRes] (as the skin gives it) with corner [radii] in px: top-left, top-right, bottom-right, bottom-left. */
fun createShapeDrawable(context: Context, colorRes: Int, radii: FloatArray): Drawable = GradientDrawable().apply {
    setColor(SkinCompatResources.getColor(context, colorRes))
    cornerRadii = floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3])
}
