package com.melritec.market.mvp.ui.fragment.market.viewmodel

import com.melritec.android.mdmarket.export.market.BaseMarketEpoxyViewModel
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import com.melritec.market.mvp.ui.fragment.market.poxy.MarketAHViewPoxyModel_

/**
 * The A/H premium card of the market discover feed. The card loads its own list; each load of the
 * module counts up loadCount, which makes the card load again.
 */
class MarketAHViewModel : BaseMarketEpoxyViewModel() {
    private var loadCount = 0

    override fun loadData() {
        loadCount++
        requestBuildModel()
    }

    override fun buildModel(controller: DiscoverController) {
        MarketAHViewPoxyModel_()
            .id(javaClass.simpleName)
            .market(marketConfig?.getCurrentMarket())
            .index(itemIndex)
            .loadCount(loadCount)
            .addTo(controller)
    }
}
