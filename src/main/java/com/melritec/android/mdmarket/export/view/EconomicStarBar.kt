package com.melritec.android.mdmarket.export.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.RatingBar

/** The economic card's importance stars (read only); the unlit stars take the colour given by setBgColor. */
class EconomicStarBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.ratingBarStyleSmall
) : RatingBar(context, attrs, defStyle) {

    fun setBgColor(color: ColorStateList?) {
        progressBackgroundTintList = color
    }
}
