package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.ColumnScope

/** The first value column: valueWidth wide, full height, its texts at the end. */
internal class PrePostTextStyle(
    private val showMarketPrice: Boolean,
    private val view: RankDrawItemView
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        column.width = view.valueWidth
        column.height = -1f
        column.gravity = 4
    }
}
