/*
 * Fetches the current market's IPO entries in the "subscribing" state and turns them into one
 * new-listings card. Before the first reply, or after a failed request, the card is built with
 * null data.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import callback.RequestCallback
import com.melritec.android.mdmarket.export.market.BaseMarketEpoxyViewModel
import com.melritec.common.router.ServiceRouter
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.IpoEntryList
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import com.melritec.market.mvp.ui.fragment.market.poxy.MarketAllNewStockModelViewModel_

/** The new listings card of the market discover feed: the market's subscribing listings and the count of each stage; a stage opens /market/ipo on it. */
class MarketNewStockViewModel : BaseMarketEpoxyViewModel() {
    private var data: IpoEntryList? = null

    override fun loadData() {
        val market = marketConfig?.getCurrentMarket()
        MarketApi2.IpoApi.getIpoList(market, "subscribing").enqueue(object : RequestCallback<IpoEntryList>() {
            override fun onReqSuccess(result: IpoEntryList?) {
                // The reply is stored first because buildModel runs later, when the controller
                // rebuilds, and reads data rather than the reply.
                data = result
                requestBuildModel()
            }
        })
    }

    override fun buildModel(controller: DiscoverController) {
        // The id is the class's simple name, so every rebuild gives the controller the same model
        // id and the card is updated in place instead of being added again.
        MarketAllNewStockModelViewModel_()
            .id(javaClass.simpleName)
            .market(marketConfig?.getCurrentMarket())
            .data(data)
            .goNewStockDetailListener { market, tab, _, _ ->
                ServiceRouter.build("/market/ipo").withString("market", market).withString("tab", tab).navigation(marketConfig?.getContext())
            }
            .addTo(controller)
    }
}
