/*
 * Styles the smaller line under a price with a fixed 12sp font and a text_color_2 resource color.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.sp
import com.melritec.market.R
import drawscope.TextScope

internal class ExtendPriceTextStyle(private val view: RankDrawItemView) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = sp(12)
        text.textColor = resColor(R.color.text_color_2)
        text.width = view.valueWidth
        // It uses the sub-row height rather than the row height, so it fits below the last done
        // text that LastDoneColumnStyle adds first.
        text.height = view.subRowHeight
        text.textGravity = view.textGravity
    }
}
