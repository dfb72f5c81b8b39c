/*
 * Styles a text cell with the view's shared value metrics, painted in the fixed textColor1 given
 * at construction, whatever the value shown.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class ColoredValueText(
    private val view: RankDrawItemView,
    private val textColor1: Int
) : (TextScope) -> Unit {

    override fun invoke(text: TextScope) {
        text.textSize(view.titleTextSize)
        text.textColor(textColor1)
        text.width(view.valueWidth)
        text.height(view.layerHeight)
        text.gravity(view.maxLines)
    }
}
