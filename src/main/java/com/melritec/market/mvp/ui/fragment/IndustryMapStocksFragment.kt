/*
 * Loads one industry's stocks once, when the view is created, and hands the reply to the parent
 * StockListFragment's showStocks. The market and industry id reach it only through the arguments
 * that newInstance sets, and requireArguments throws for a fragment built any other way.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import callback.RequestCallback
import com.melritec.common.manager.ConfigManager
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.re.ReConstituents

/** A page of IndustryMapActivity (IndustryPagerAdapter): one industry's stocks in a market, by change, highest first; a row opens the stock page. */
class IndustryMapStocksFragment : StockListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // PAGE_SIZE (50) goes in as the request's size, and nothing here asks for more. The last
        // argument is "1" when ConfigManager reports isBmpUser and "0" otherwise. Only a
        // successful reply is handled.
        MarketApi2.getIndustryStocks(args.getString(KEY_MARKET), args.getString(KEY_INDUSTRY_ID), 0, PAGE_SIZE, 0,
            if (ConfigManager.getInstance().isBmpUser) "1" else "0")
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<ReConstituents>() {
                override fun onReqSuccess(result: ReConstituents?) = showStocks(view, result)
            })
    }

    companion object {
        private const val KEY_MARKET = "market"
        private const val KEY_INDUSTRY_ID = "industry_id"
        private const val PAGE_SIZE = 50

        fun newInstance(market: String?, industryId: String?) = IndustryMapStocksFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_MARKET, market)
                putString(KEY_INDUSTRY_ID, industryId)
            }
        }
    }
}
