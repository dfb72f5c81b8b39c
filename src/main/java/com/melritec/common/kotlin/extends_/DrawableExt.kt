package com.melritec.common.kotlin.extends_

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import appcontext.AppContextHolder

/** Tints this drawable with the colour resource [colorRes]. */
fun Drawable.tintRes(colorRes: Int): Drawable = apply {
    DrawableCompat.setTint(this, ContextCompat.getColor(AppContextHolder.getContext(), colorRes))
}

/**
 * Puts the drawable [res], sized [width] x [height] px and tinted with the skin's colour [colorRes],
 * as this text's compound drawable at [position] (1 left, 2 top, 3 right, 4 bottom).
 */
fun android.widget.TextView.setTintedDrawable(res: Int, width: Number, height: Number, colorRes: Int, position: Int) {
    setDrawable(ContextCompat.getDrawable(context, res)?.mutate()?.applyTint(colorRes), width, height, position)
}

/** The skin's colour for the colour resource [res]. */
fun resColor(res: Int): Int = skin.support.content.res.SkinCompatResources.getColor(AppContextHolder.getContext(), res)
