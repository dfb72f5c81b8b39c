package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

/** The rate (indicator 1): coloured as its indicator, one row high when the market-price row follows. */
internal class RateValueTextStyle(
    private val view: RankDrawItemView,
    private val showMarketPrice: Boolean
) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = view.titleTextSize
        text.textColor = view.indicatorColor(1)
        text.width = view.valueWidth
        text.height = if (showMarketPrice) view.rowHeight else view.layerHeight
        text.textGravity = view.textGravity
    }
}
