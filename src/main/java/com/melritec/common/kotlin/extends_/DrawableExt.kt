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

/** A copy of this drawable tinted with the skin's colour [colorRes]. */
fun Drawable.tinted(colorRes: Int): Drawable = mutate().apply { DrawableCompat.setTint(this, resColor(colorRes)) }

/** The skin's colour [res] / drawable [res]. */
fun getResColor(res: Int): Int = resColor(res)

fun getResDrawable(res: Int): Drawable? = skin.support.content.res.SkinCompatResources.getDrawable(AppContextHolder.getContext(), res)

/** The skin's colour for the colour resource [res]. */
fun resColor(res: Int): Int = skin.support.content.res.SkinCompatResources.getColor(AppContextHolder.getContext(), res)

/** Sizes this drawable's bounds [width] x [height] px from its top left (a compound drawable's size). */
fun Drawable.setBoundsSize(width: Int, height: Int) = setBounds(0, 0, width, height)

/**
 * Puts [drawable], sized [width] x [height] px and tinted with the skin's colour [colorRes], as this
 * text's compound drawable at [position] (1 left, 2 top, 3 right, 4 bottom).
 */
fun android.widget.TextView.setCompoundDrawable(drawable: Drawable?, width: Number, height: Number, colorRes: Int, position: Int) {
    setDrawable(drawable?.mutate()?.applyTint(colorRes), width, height, position)
}
