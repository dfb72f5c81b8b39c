/*
 * Shows one ETF ranking as a list. newInstance stores the market and ranking key as arguments, and
 * once the view exists a single query for them fills the list adapter inherited from
 * StockListFragment. The page must be made through newInstance, because requireArguments throws
 * when no arguments are set.
 */
package com.melritec.market.mvp.ui.fragment.market

import android.os.Bundle
import android.view.View
import callback.RequestCallback
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.StockListFragment
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankListData

/** A page of MarketETFRankDetailActivity: the ETFs of one ranking of a market by change, highest first; a row opens the ETF's page. */
class MarketETFRankDetailChildFragment : StockListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The change column is both the only column asked for and the sort key, and the request is
        // tied to the view's lifecycle owner.
        MarketApi2.RelatedStockApi.queryEtfRank(args.getString(KEY_MARKET), args.getString(KEY_RANK), null, emptyList(), listOf(COLUMN_CHG), COLUMN_CHG, 1, 0, PAGE_SIZE)
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<MarketETFRankListData>() {
                override fun onReqSuccess(result: MarketETFRankListData?) {
                    // A null answer or a null list sets an empty list rather than keeping the old
                    // rows.
                    adapter.setList(result?.list.orEmpty())
                }
            })
    }

    companion object {
        private const val KEY_RANK = "rank_key"
        private const val KEY_MARKET = "market"
        private const val COLUMN_CHG = "r_chg"
        private const val PAGE_SIZE = 20

        fun newInstance(rankKey: String, market: String) = MarketETFRankDetailChildFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_RANK, rankKey)
                putString(KEY_MARKET, market)
            }
        }
    }
}
