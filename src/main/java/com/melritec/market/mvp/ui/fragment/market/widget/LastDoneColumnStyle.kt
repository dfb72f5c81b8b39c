/*
 * Adds two texts to a column in this order: the hot-list last done price in the caller's color,
 * then the extend price in ExtendPriceTextStyle.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

internal class LastDoneColumnStyle(private val view: RankDrawItemView, private val textColor: Int) :
    (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(column: DrawLayerBuilder.DrawLayerScope) {
        column.Text(view.hotListBean?.last_done, LastDoneTextStyle(view, textColor))
        column.Text(view.hotListBean?.extend_price, ExtendPriceTextStyle(view))
    }
}
