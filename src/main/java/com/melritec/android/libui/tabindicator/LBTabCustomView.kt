/*
 * Shows one centred, single-line tab title inside a frame and switches its look with selection.
 * onTabSelected and onTabUnselected flip the text's selected state, which picks the colour from
 * the list set by setTabTextColors, and they swap between the bold and normal typeface. setData
 * stores the tab's position and title.
 */
package com.melritec.android.libui.tabindicator

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * The title of one [LBTabSegment] tab: in the selected colour and bold while its tab is selected.
 */
class LBTabCustomView(context: Context) : FrameLayout(context) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 1
    }

    var position = 0
        private set

    init {
        addView(textView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setData(position: Int, text: String?) {
        this.position = position
        textView.text = text
    }

    fun setTabTextColors(@ColorInt normalColor: Int, @ColorInt selectedColor: Int) {
        // The state lists are matched in order and the empty set matches any state, so it must
        // come last to act as the normal colour; only selected text takes selectedColor.
        textView.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(selectedColor, normalColor)
            )
        )
    }

    /** The title's size in px. */
    fun setTextSize(px: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
    }

    fun onTabSelected() {
        textView.isSelected = true
        textView.typeface = Typeface.DEFAULT_BOLD
    }

    fun onTabUnselected() {
        textView.isSelected = false
        textView.typeface = Typeface.DEFAULT
    }
}
