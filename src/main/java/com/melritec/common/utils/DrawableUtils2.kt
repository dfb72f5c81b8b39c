package com.melritec.common.utils

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.melritec.common.R

/**
 * Drawing helpers of the vendor (tenant) title bar style: the bar on the brand colour, its texts
 * and icons in white.
 */
object DrawableUtils2 {

    private fun color(res: Int): Int = ContextCompat.getColor(AppContextHolder.getContext(), res)

    fun applyVenderDrawable(drawable: Drawable?) {
        drawable?.setColorFilter(color(R.color.white), PorterDuff.Mode.SRC_IN)
    }

    fun applyVenderViews(views: List<View>) {
        views.forEach { (it as? TextView)?.setTextColor(color(R.color.white)) }
    }

    fun applyVenderContainer(view: View) {
        view.setBackgroundColor(color(R.color.common_color_new_brand))
    }

    /** Tints an icon white (title bars on the brand background). */
    fun applyColorFilter(view: ImageView?) {
        view?.setColorFilter(color(R.color.white), PorterDuff.Mode.SRC_IN)
    }

    /** Tints a title bar icon in the text colour of the skin. */
    fun applySkinTint(view: ImageView?) {
        view?.setColorFilter(color(R.color.text_color_1), PorterDuff.Mode.SRC_IN)
    }

    /** Numbers (prices, changes) in the app's number font. */
    fun applyNumberTypeface(view: TextView?) {
        view?.typeface = FontUtils.getTypeface()
    }

    /** Tints a title bar icon in the skin's text colour. */
    fun applyTint(drawable: Drawable?) {
        drawable?.setColorFilter(color(R.color.text_color_1), PorterDuff.Mode.SRC_IN)
    }

    /** A title bar text in the skin's text colour. */
    fun applyTextTint(view: TextView?) {
        view?.setTextColor(color(R.color.text_color_1))
    }
}
