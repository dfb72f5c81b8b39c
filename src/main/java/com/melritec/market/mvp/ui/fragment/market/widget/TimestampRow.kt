/*
 * Sets up a row scope with gravity 64, the view's spacing between children and the view's layer
 * height.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.RowScope

internal class TimestampRow(
    private val view: RankDrawItemView
) : (RowScope) -> Unit {

    override fun invoke(row: RowScope) {
        row.gravity(64)
        row.spacing(view.spacing)
        row.height(view.layerHeight)
    }
}
