package com.melritec.common.kotlin.expansion

import android.graphics.drawable.InsetDrawable
import android.widget.LinearLayout
import com.melritec.common.utils.DrawableUtils

/** Puts a [size] px gap of [colorRes] between this layout's children, inset by [start] and [end] px. */
fun LinearLayout.setDivider(size: Int, colorRes: Int, start: Float, end: Float) {
    dividerDrawable = InsetDrawable(DrawableUtils.createDividerDrawable(colorRes, size, size.toFloat()), start.toInt(), 0, end.toInt(), 0)
    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
}
