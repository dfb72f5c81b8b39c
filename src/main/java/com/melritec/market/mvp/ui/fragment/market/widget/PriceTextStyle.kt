/*
 * Styles the price text that MarketPriceRowStyle uses when is_pre_post is not 3. It is a 10sp text
 * in common_color_level_2, 14dp tall, on a shape with radius 0 and a 0.5dp text_color_3 stroke.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.dpFloat
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import drawscope.TextScope

internal class PriceTextStyle(private val view: RankDrawItemView) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = sp(10)
        // Width is taken from the view's row height, the same as in PrePostPriceTextStyle, so both
        // price badges come out the same width.
        text.width = view.rowHeight
        text.height = dp(14)
        text.textColor = resColor(R.color.common_color_level_2)
        text.textGravity = 64
        // solid color left at its default
        text.background = DrawableUtils.shapeDrawable(
            radius = dp(0),
            strokeColor = R.color.text_color_3,
            strokeWidth = dpFloat(0.5f)
        )
    }
}
