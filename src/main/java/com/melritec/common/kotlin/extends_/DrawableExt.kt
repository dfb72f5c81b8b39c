package com.melritec.common.kotlin.extends_

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import appcontext.AppContextHolder

/** Tints this drawable with the colour resource [colorRes]. */
fun Drawable.tintRes(colorRes: Int): Drawable = apply {
    DrawableCompat.setTint(this, ContextCompat.getColor(AppContextHolder.getContext(), colorRes))
}
