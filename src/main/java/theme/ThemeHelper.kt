package theme

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/** Drawables of the app's theme. */
object ThemeHelper {
    /** The page background: the theme's window background, else white. */
    @JvmStatic
    fun backgroundDrawable(context: Context): Drawable {
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground))
        val drawable = attrs.getDrawable(0)
        attrs.recycle()
        return drawable ?: ColorDrawable(0xFFFFFFFF.toInt())
    }
}
