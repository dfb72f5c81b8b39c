/*
 * Styles one text cell with a fixed font size, width, colour and end margin. The object holds no
 * state, so one instance can serve any number of rows.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.sp
import com.melritec.market.R
import drawscope.TextScope

/** The extended-hours change before the session label: 12sp, text_color_2, 40dp wide. */
internal object TradeAfterLabelStyle : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = sp(12)
        text.width = dp(40)
        text.textColor = resColor(R.color.text_color_2)
        text.textGravity = 64
        text.marginEnd = dp(3).toFloat()
    }
}
