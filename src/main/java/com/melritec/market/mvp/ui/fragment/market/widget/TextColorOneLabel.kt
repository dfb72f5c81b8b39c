/*
 * Applies the view's shared title size, value width and layer height to a text cell and paints it
 * in the fixed textColor1 passed in.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class TextColorOneLabel(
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
