package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.RowScope

/** The market-price row under the rate: centred vertically, subRowHeight high. */
internal class MarketPriceColumnStyle(private val view: RankDrawItemView) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        row.gravity = 64
        row.height = view.subRowHeight
    }
}
