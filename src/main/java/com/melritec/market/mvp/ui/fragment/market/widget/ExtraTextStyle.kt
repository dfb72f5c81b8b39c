/*
 * Styles a text cell at layer height in a color set by the caller, and takes its font size, width
 * and gravity from the view.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class ExtraTextStyle(private val view: RankDrawItemView, private val textColor: Int) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = view.titleTextSize
        text.textColor = textColor
        text.width = view.valueWidth
        text.height = view.layerHeight
        text.textGravity = view.textGravity
    }
}
