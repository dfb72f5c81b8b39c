/*
 * Styles a text cell with the view's title size, width, row height and gravity. Its color comes
 * from the view's colorForChange applied to the hot-list item's chg, which is null when there is
 * no hotListBean.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import drawscope.TextScope

internal class ChangeTextStyle(private val view: RankDrawItemView) : (TextScope) -> Unit {
    override fun invoke(text: TextScope) {
        text.fontSize = view.titleTextSize
        text.textColor = view.colorForChange(view.hotListBean?.chg)
        text.width = view.valueWidth
        text.height = view.rowHeight
        text.textGravity = view.textGravity
    }
}
