/*
 * Lays out one rank row: a pre/post column, a rate column, then one text per extra indicator.
 * showMarketPrice is computed once and passed to each child style, so they switch height and
 * content together.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

internal class RankRowStyle(private val view: RankDrawItemView) : (DrawLayerBuilder.DrawLayerScope) -> Unit {

    override fun invoke(row: DrawLayerBuilder.DrawLayerScope) {
        // True for any non-null value other than 0. For example, 3 shows the market price, while
        // null or 0 hides it.
        val showMarketPrice = view.rankItemData?.is_pre_post != null
                && view.rankItemData?.is_pre_post != 0
        row.Column(
            PrePostTextStyle(showMarketPrice, view),
            PrePostAltTextStyle(view, showMarketPrice)
        )

        //rate
        row.Column(
            RateTextStyle(view, showMarketPrice),
            RateColumnStyle(view, showMarketPrice)
        )
        val indicators = view.rankItemData?.indicators
        val indicatorSize = indicators?.size ?: 0
        // Index 1 is the rate that RateColumnStyle draws, and indexes below 2 are skipped here.
        // With three indicators, only index 2 becomes an extra cell.
        if (indicatorSize >= 2) {
            view.rankItemData?.indicators?.forEachIndexed { index, data ->
                if (index > 1) {
                    //other indicators
                    row.Text(view.indicatorText(index), IndicatorTextStyle(view, index, showMarketPrice))
                }
            }
        }
    }
}
