package com.melritec.market.mvp.ui.fragment.market.widget

import android.content.Context
import com.melritec.market.mvp.ui.utils.ValueFormatter
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

/** The A/H premium row: the A share's price and change, the H share's, then the premium rate. */
internal class PremiumRowBlock(
    private val view: RankDrawItemView,
    private val context: Context,
    private val textColor1: Int
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(row: DrawLayerBuilder.DrawLayerScope) {
        row.Column(FixedColumnBuilder, CnStockColumnBuilder(view, textColor1))
        row.Column(ColumnSpacerBuilder, HkStockColumnBuilder(view, textColor1))
        row.Text(ValueFormatter.format(view.premium?.ah_premium_rate, "percent_signed"), AhPremiumTextBuilder(view))
    }
}
