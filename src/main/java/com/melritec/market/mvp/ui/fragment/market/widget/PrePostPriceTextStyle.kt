/*
 * Styles the price badge that MarketPriceRowStyle uses when is_pre_post is 3. It is a 10sp text in
 * front_bg_color_1, 14dp tall. Its background shape uses text_color_3 both as fill and as a 0.5dp
 * stroke.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.dpFloat
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import drawscope.TextScope

internal class PrePostPriceTextStyle(private val view: RankDrawItemView) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = sp(10)
        text.width = view.rowHeight
        text.height = dp(14)
        text.textColor = resColor(R.color.front_bg_color_1)
        text.textGravity = 64
        text.background = DrawableUtils.shapeDrawable(R.color.text_color_3, dp(0), R.color.text_color_3, dpFloat(0.5f))
        // Single line is set only here, while PriceTextStyle leaves it at its default.
        text.singleLine = true
    }
}
