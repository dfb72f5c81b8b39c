package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.RowScope

/** The stock-list row: centred vertically, the view's spacing and layer height. */
internal class SpacedRowBlock(private val view: RankDrawItemView) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        row.gravity = 64
        row.itemSpacing = view.spacing
        row.height = view.layerHeight
    }
}
