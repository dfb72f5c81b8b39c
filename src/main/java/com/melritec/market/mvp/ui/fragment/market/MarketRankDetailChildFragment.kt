package com.melritec.market.mvp.ui.fragment.market

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import callback.RequestCallback
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.re.ReStockRank
import com.melritec.market.mvp.ui.fragment.StockListFragment
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketRankDetailViewModel

/**
 * A page of MarketRankDetailActivity: the stocks of one sub-category of a market's ranking, in the ranking's order;
 * loaded again when the page asks for a reload while it shows this one; a row opens the stock's page.
 */
class MarketRankDetailChildFragment : StockListFragment() {
    private val viewModel by lazy { ViewModelProvider(requireActivity())[MarketRankDetailViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val first = requireArguments().getInt(KEY_FIRST)
        val sec = requireArguments().getInt(KEY_SEC)
        // The first value is the one already there: it loads the list once; later ones reload the shown page.
        viewModel.reload.observe(viewLifecycleOwner) {
            if (adapter.data.isEmpty() || viewModel.getFirstIndex() == first && viewModel.getSecIndex() == sec) load(first, sec)
        }
    }

    private fun load(first: Int, sec: Int) {
        val tag = viewModel.getFirstTags().getOrNull(first) ?: return
        MarketApi2.StockRankApi.getRankDetail(requireArguments().getString(KEY_MARKET), tag.key, tag.sec_categories.getOrNull(sec)?.key ?: "", 0, PAGE_SIZE)
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<ReStockRank>() {
                override fun onReqSuccess(result: ReStockRank?) {
                    adapter.setList(result?.stocks.orEmpty())
                }

                override fun onFinish() {
                    if (viewModel.refreshing.value != null) viewModel.setRefreshing(false)
                }
            })
    }

    companion object {
        private const val KEY_FIRST = "first_index"
        private const val KEY_SEC = "sec_index"
        private const val KEY_MARKET = "market"
        private const val PAGE_SIZE = 20

        fun create(firstIndex: Int, secIndex: Int, market: String?) = MarketRankDetailChildFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_FIRST, firstIndex)
                putInt(KEY_SEC, secIndex)
                putString(KEY_MARKET, market)
            }
        }
    }
}
