/*
 * Styles a text cell with the view's shared value metrics, coloured by colorForChange from the
 * inflow of the concept model's stock, or from null when either is missing.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class InflowStockText(
    private val view: RankDrawItemView
) : (TextScope) -> Unit {

    override fun invoke(text: TextScope) {
        text.textSize(view.titleTextSize)
        text.textColor(view.colorForChange(view.conceptModel?.getStock()?.getInflow()))
        text.width(view.valueWidth)
        text.height(view.layerHeight)
        text.gravity(view.maxLines)
    }
}
