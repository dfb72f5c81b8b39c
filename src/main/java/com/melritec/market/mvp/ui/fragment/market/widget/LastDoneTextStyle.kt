/*
 * Styles the last done price at row height in a caller-supplied color, with font size, width and
 * gravity from the view. LastDoneColumnStyle uses it this way.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class LastDoneTextStyle constructor(private val view: RankDrawItemView, private val textColor: Int) :
    (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = view.titleTextSize
        text.textColor = textColor
        text.width = view.valueWidth
        text.height = view.rowHeight
        text.textGravity = view.textGravity
    }
}
