package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A cell of the shareholders table (header and rows): one line of [textSize] sp text, [width] px
 * wide and as high as its row, its text at the end and centred vertically.
 */
fun createTextView(context: Context, textSize: Float, width: Int): TextView = TextView(context).apply {
    layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    gravity = Gravity.END or Gravity.CENTER_VERTICAL
    maxLines = 1
}
