package com.melritec.common.kotlin.extends_

import android.graphics.Paint
import androidx.annotation.ColorRes
import appcontext.AppContextHolder
import skin.support.content.res.SkinCompatResources

/** An anti-aliased paint of [textSize] px in the skin's colour [textColor] (a colour resource; 0 keeps the paint's). */
fun Paint.paint(textSize: Float = this.textSize, @ColorRes textColor: Int = 0): Paint = apply {
    isAntiAlias = true
    this.textSize = textSize
    if (textColor != 0) color = SkinCompatResources.getColor(AppContextHolder.getContext(), textColor)
}

/** The height of a line of this paint's text (descent - ascent). */
fun Paint.fontHeight(): Float = fontMetrics.let { it.descent - it.ascent }

/** How far a text's baseline sits below its vertical centre. */
fun Paint.fontOffset(): Float = fontMetrics.let { (it.descent - it.ascent) / 2 - it.descent }
