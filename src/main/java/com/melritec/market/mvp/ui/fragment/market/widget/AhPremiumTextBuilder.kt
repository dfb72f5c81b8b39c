/*
 * Sets up the AH premium text: title text size, a color from the sign of premium's ah_premium_rate
 * via colorForChange, valueWidth by layerHeight, and maxLines.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class AhPremiumTextBuilder(
        private val view: RankDrawItemView,
) : (TextScope) -> Unit {
    override fun invoke(scope: TextScope) {
        scope.apply {
            textSize(view.titleTextSize)
            textColor(view.colorForChange(view.premium?.ah_premium_rate))
            width(view.valueWidth)
            height(view.layerHeight)
            maxLines(view.maxLines)
        }
    }
}
