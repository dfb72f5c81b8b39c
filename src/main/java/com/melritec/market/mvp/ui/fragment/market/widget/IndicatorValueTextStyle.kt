/*
 * Styles an indicator value cell at layer height in a color picked by the caller, as
 * IndicatorsRowStyle does per indicator. The rest comes from the view.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class IndicatorValueTextStyle constructor(
    private val view: RankDrawItemView,
    private val textColor: Int
) : (TextScope) -> Unit {

    override fun invoke(text: TextScope) {
        text.fontSize = view.titleTextSize
        text.textColor = textColor
        text.width = view.valueWidth
        text.height = view.layerHeight
        text.textGravity = view.textGravity
    }
}
