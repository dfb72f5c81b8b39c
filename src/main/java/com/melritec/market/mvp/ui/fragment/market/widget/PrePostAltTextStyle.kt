package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

/** The first indicator (the price), with the extended-hours price under it when that row shows. */
internal class PrePostAltTextStyle(
    private val view: RankDrawItemView,
    private val showMarketPrice: Boolean
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(column: DrawLayerBuilder.DrawLayerScope) {
        column.Text(view.indicatorText(0), IndicatorTextStyle(view, 0, showMarketPrice))
        if (showMarketPrice) {
            column.Text(view.rankItemData?.pre_post_price, ExtendPriceTextStyle(view))
        }
    }
}
