/*
 * Builds the market-price row from the view's trade-after strings, a label and then a price.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

internal class MarketPriceRowStyle(private val view: RankDrawItemView) :
    (DrawLayerBuilder.DrawLayerScope) -> Unit {

    override fun invoke(row: DrawLayerBuilder.DrawLayerScope) {
        val texts = view.getTradeAfterTextArray()
        // Indexes 0 and 1 are read, so the array must hold at least two entries.
        row.Text(texts[0], TradeAfterLabelStyle)
        val preType = view.rankItemData?.is_pre_post
        // Only is_pre_post equal to 3 gets PrePostPriceTextStyle. Null or any other value falls
        // back to PriceTextStyle.
        if (preType != null && preType == 3) {
            row.Text(texts[1], PrePostPriceTextStyle(view))
        } else {
            row.Text(texts[1], PriceTextStyle(view))
        }
    }
}
