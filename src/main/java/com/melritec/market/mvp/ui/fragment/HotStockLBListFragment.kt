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
import com.melritec.common.router.ServiceRouter
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.R
import events.ChartViewIdManager
import com.melritec.common.quoteCenter.QuoteUtils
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
        if (clear) view?.findViewById<LinearLayout>(R.id.ll_rank)?.removeAllViews()
        HotRankApi.getHotRankList(asked, market).enqueue(object : RequestCallback<HotRankPage>() {
            override fun onReqSuccess(result: HotRankPage?) {
                // A later key's answer wins over an earlier one still on its way.
                if (!isAdded || view == null || asked != key) return
                show(result?.stocks.orEmpty())
                EventBus.getDefault().post(ChartViewIdManager(asked, result?.time ?: 0L))
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    private fun show(stocks: List<Stock>) {
        val list = requireView().findViewById<LinearLayout>(R.id.ll_rank)!!
        list.removeAllViews()
        val counterId = arguments?.getString("counter_id")
        stocks.forEachIndexed { index, stock ->
            val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
            row.findViewById<TextView>(R.id.tv_name)!!.text = "${index + 1}  ${stock.name}"
            row.findViewById<TextView>(R.id.tv_code)!!.text = stock.code
            row.findViewById<TextView>(R.id.tv_price)!!.text = stock.last_done
            val last = stock.last_done?.toDoubleOrNull()
            val prev = stock.prev_close?.toDoubleOrNull()
            row.findViewById<TextView>(R.id.tv_value)!!.text =
                if (last == null || prev == null || prev == 0.0) "--" else QuoteUtils.formatChangeRate((last - prev) / prev)
            if (stock.counter_id == counterId) row.setBackgroundResource(R.color.mkt_hot_rank_own_row)
            row.setOnClickListener {
                ServiceRouter.stockDetail(index, stocks.map { it.counter_id }).navigation(requireContext())
            }
            list.addView(row)
        }
    }

    /** One hot ranking's stocks, and the server's time of the list (seconds). */
    class HotRankPage {
        var stocks: List<Stock>? = null
        var time: Long = 0
    }

    interface HotRankApi {
        @GET("/v1/quote/hot_rank/list")
        fun getHotRankList(@Param("key") key: String?, @Param("market") market: String?): NetworkRequest<HotRankPage>

        companion object : HotRankApi by DownloadManager.getInstance().create(HotRankApi::class.java)
    }

    companion object {
        fun newInstance(counterId: String?) = HotStockLBListFragment().apply {
            arguments = Bundle().apply { putString("counter_id", counterId) }
        }
    }
}
