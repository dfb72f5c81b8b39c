/*
 * Stacks warning lines vertically: each addTip call appends one full-width TextView at 12sp in the
 * tip color, so lines appear in call order. addTip only appends; clearing old lines is left to the
 * caller.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.trade.R

/** The order confirmation's warnings, one line each, in the order they are added. */
class OrderTipLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun addTip(tip: String?) {
        val line = TextView(context)
        // A null tip still adds a line, just an empty one.
        line.text = tip
        line.textSize = 12f
        line.setTextColor(ContextCompat.getColor(context, R.color.trade_order_tip_color))
        addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
