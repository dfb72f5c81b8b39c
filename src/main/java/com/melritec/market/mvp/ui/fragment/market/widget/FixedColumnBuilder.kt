/*
 * Sets a column's alignment flags to 64 and its height to -1f, the same values ColumnSpacerBuilder
 * sets.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.ColumnScope

internal object FixedColumnBuilder : (ColumnScope) -> Unit {
    override fun invoke(scope: ColumnScope) {
        scope.apply {
            align(64)
            height(-1f)
        }
    }
}
