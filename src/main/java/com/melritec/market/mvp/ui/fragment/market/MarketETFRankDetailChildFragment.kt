package com.melritec.market.mvp.ui.fragment.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.adapter.StockAdapter
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankListData

/** A page of MarketETFRankDetailActivity: the ETFs of one ranking of a market by change, highest first; a row opens the ETF's page. */
class MarketETFRankDetailChildFragment : Fragment() {
    private val adapter = StockAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setOnItemClickListener { _, _, position ->
            ServiceRouter.stockDetail(position, adapter.data.map { it.counter_id }).navigation(requireContext())
        }
        val args = requireArguments()
        MarketApi2.RelatedStockApi.queryEtfRank(args.getString(KEY_MARKET), args.getString(KEY_RANK), null, emptyList(), listOf(COLUMN_CHG), COLUMN_CHG, 1, 0, PAGE_SIZE)
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<MarketETFRankListData>() {
                override fun onReqSuccess(result: MarketETFRankListData?) {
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
