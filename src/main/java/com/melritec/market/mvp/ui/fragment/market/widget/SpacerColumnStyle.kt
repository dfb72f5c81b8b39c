/*
 * A single stateless column style that sets a fixed gravity and a height of -1f.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.ColumnScope

internal object SpacerColumnStyle : (ColumnScope) -> Unit {

    override fun invoke(column: ColumnScope) {
        column.gravity = 64
        column.height = -1f
    }
}
