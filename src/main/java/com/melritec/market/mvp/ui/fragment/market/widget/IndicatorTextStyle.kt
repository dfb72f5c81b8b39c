/*
 * Styles one extra indicator cell, colored by the view for that indicator's index.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class IndicatorTextStyle(
    private val view: RankDrawItemView,
    private val index: Int,
    private val showMarketPrice: Boolean
) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = view.titleTextSize
        text.textColor = view.indicatorColor(index)
        text.width = view.valueWidth
        // Row height when RankRowStyle shows the market-price line, otherwise the layer height.
        text.height = if (showMarketPrice) view.rowHeight else view.layerHeight
        text.textGravity = view.textGravity
    }
}
