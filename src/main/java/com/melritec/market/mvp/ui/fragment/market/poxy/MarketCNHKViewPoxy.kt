package com.melritec.market.mvp.ui.fragment.market.poxy

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.market.mvp.ui.fragment.market.cnhk.CNHKRankView
import com.melritec.market.mvvm.entity.FundsDealsTotal
import com.melritec.market.mvvm.entity.StockConnectInfo

/**
 * The Stock Connect module of the market discover feed (MarketCNHKViewModel): the ranking of a
 * direction with its capital header, which shows the day's money and the last days' totals once in.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MarketCNHKViewPoxy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @set:ModelProp
    var direction: String = "cn_hk"

    @set:ModelProp
    var stockConnectInfo: StockConnectInfo? = null

    @set:ModelProp
    var fundsDealsTotal: FundsDealsTotal? = null

    private val rankView = CNHKRankView(context)
    private var shownDirection: String? = null

    init {
        addView(rankView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** The direction is set once (it builds the charts); the figures each time they change. */
    @AfterPropsSet
    fun bind() {
        if (shownDirection != direction) {
            shownDirection = direction
            rankView.setDirection(direction)
        }
        stockConnectInfo?.let { rankView.capitalDetailView?.refreshData(it) }
        fundsDealsTotal?.let { rankView.capitalChartView?.refreshHistoryData(it) }
    }
}
