package com.melritec.market.mvp.ui.fragment.market.viewmodel

import com.melritec.android.mdmarket.export.market.BaseMarketEpoxyViewModel
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import com.melritec.market.mvp.ui.fragment.market.poxy.GlobalPurchaseQuoteChangeViewModel_

/** The unusual-moves card of the market discover feed, for the feed's current market; the card loads its own list. */
class MarketQuoteChangeViewModel : BaseMarketEpoxyViewModel() {
    override fun loadData() {
        requestBuildModel()
    }

    override fun buildModel(controller: DiscoverController) {
        GlobalPurchaseQuoteChangeViewModel_()
            .id(javaClass.simpleName)
            .symbol(marketConfig?.getCurrentMarket())
            .addTo(controller)
    }
}
