package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.melritec.common.global.entity.Stock
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.HotRankList
import events.ChartViewIdManager
import org.greenrobot.eventbus.EventBus

/**
 * One page of the hot list page (MarketLBHotListActivity): the stocks of one hot ranking (a key and its market) in the
 * server's order; a row opens the stock's page. Each load tells the page the list's time (ChartViewIdManager).
 */
class HotStockLBListFragment : Fragment() {
    private var key: String? = null
    private var market: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_stock_rank, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (key != null) load(false)
    }

    /** Shows the ranking [key] of [market]; [clear] empties the list until it has loaded. */
    fun loadRank(key: String?, clear: Boolean, market: String?) {
        this.key = key
        this.market = market
        if (view != null) load(clear)
    }

    /** While the rank is shared, the list shows from its top (the shared picture starts at the first stock). */
    fun setShareMode(share: Boolean) {
        if (share) view?.scrollTo(0, 0)
    }

    private fun load(clear: Boolean) {
        val asked = key
        val askedMarket = market
        if (clear) view?.findViewById<LinearLayout>(R.id.ll_rank)?.removeAllViews()
        MarketApi2.RelatedStockApi.getHotRankList(asked, market).enqueue(object : RequestCallback<HotRankList>() {
            override fun onReqSuccess(result: HotRankList?) {
                // A later key's or market's answer wins over an earlier one still on its way.
                if (!isAdded || view == null || asked != key || askedMarket != market) return
                show(result?.stocks.orEmpty())
                EventBus.getDefault().post(ChartViewIdManager(asked, result?.time ?: 0L))
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    private fun show(stocks: List<Stock>) {
        val counterId = arguments?.getString("counter_id")
        StockRankFragment.showRows(requireView().findViewById(R.id.ll_rank)!!, stocks) { row, index, stock ->
            row.findViewById<TextView>(R.id.tv_name)!!.text = "${index + 1}  ${stock.name}"
            if (stock.counter_id == counterId) row.setBackgroundResource(R.color.mkt_hot_rank_own_row)
        }
    }

    companion object {
        fun newInstance(counterId: String?) = HotStockLBListFragment().apply {
            arguments = Bundle().apply { putString("counter_id", counterId) }
        }
    }
}
