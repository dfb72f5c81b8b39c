/*
 * Sets each row's alignment flags to 64, and its item spacing and height to the view's current
 * spacing and layerHeight.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.RowScope

internal class RowLayoutBuilder(
        private val view: RankDrawItemView,
) : (RowScope) -> Unit {
    override fun invoke(scope: RowScope) {
        scope.apply {
            align(64)
            spacing(view.spacing)
            height(view.layerHeight)
        }
    }
}
