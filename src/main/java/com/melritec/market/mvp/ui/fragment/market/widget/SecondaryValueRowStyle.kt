/*
 * Sets a row's gravity, item spacing from the view and layer height, the same settings as
 * ValueRowStyle.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.RowScope

internal class SecondaryValueRowStyle(private val view: RankDrawItemView) : (RowScope) -> Unit {

    override fun invoke(row: RowScope) {
        row.gravity = 64
        row.itemSpacing = view.spacing
        row.height = view.layerHeight
    }
}
