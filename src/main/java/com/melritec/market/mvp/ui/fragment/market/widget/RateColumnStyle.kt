/*
 * Builds the rate column from the view's indicator text at index 1, which is logged before use.
 * Only when showMarketPrice is true does it add a market-price row below, built by
 * MarketPriceRowStyle.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.core.uitls.LogUtils
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

internal class RateColumnStyle(
    private val view: RankDrawItemView,
    private val showMarketPrice: Boolean
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {

    override fun invoke(column: DrawLayerBuilder.DrawLayerScope) {
        val indicatorText = view.indicatorText(1)
        LogUtils.log("RankDrawItemView", "rate = $indicatorText")
        column.Text(indicatorText, RateValueTextStyle(view, showMarketPrice))
        if (showMarketPrice) {
            column.Row(MarketPriceColumnStyle(view), MarketPriceRowStyle(view))
        }
    }
}
