/*
 * Sizes a column to the view's value width with a height of -1f, as SpacerColumnStyle does, and a
 * gravity of 4.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.ColumnScope

internal class TrailingColumnStyle(private val view: RankDrawItemView) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        column.width = view.valueWidth
        column.height = -1f
        column.gravity = 4
    }
}
