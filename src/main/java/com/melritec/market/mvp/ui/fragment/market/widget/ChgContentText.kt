/*
 * Styles a text cell with the view's shared title size, value width and layer height, coloured
 * from chgContent through the view's colorForChange.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class ChgContentText(
    private val view: RankDrawItemView,
    private val chgContent: String?
) : (TextScope) -> Unit {

    override fun invoke(text: TextScope) {
        text.textSize(view.titleTextSize)
        text.textColor(view.colorForChange(chgContent))
        text.width(view.valueWidth)
        text.height(view.layerHeight)
        text.gravity(view.maxLines)
    }
}
