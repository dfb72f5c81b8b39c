package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.ColumnScope

/** The rate column: valueWidth wide, full height, its texts at the end. */
internal class RateTextStyle(
    private val view: RankDrawItemView,
    private val showMarketPrice: Boolean
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        column.width = view.valueWidth
        column.height = -1f
        column.gravity = 4
    }
}
