/*
 * Fetches the deep-data stock list for the tab's key and renders each stock as an inflated row in
 * a LinearLayout. The request is made once, when the view is created. It goes through
 * DeepDataApi's companion, which delegates to an implementation made by DownloadManager. Rows are
 * rebuilt from scratch on each answer. Tapping one opens the stock detail route with the tapped
 * index and the counter ids of the whole list.
 */
package com.melritec.market.mvvm.ui.fragment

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
import com.melritec.market.mvp.model.entity.re.ReStockRank

/**
 * One tab of the deep data page (MarketDeepDataActivity): the stocks that have deep data, of the member's watchlist
 * ("watch") or of one market (a MarketModule key); a row opens the stock's page.
 */
class MarketDeepDataFragment : Fragment() {
    /**
     * Lazy, so arguments are read only when first needed. A missing tab becomes the empty string
     * and is still sent as the market.
     */
    private val key by lazy { arguments?.getString(KEY_TAB).orEmpty() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_stock_rank, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This request has no lifecycle binding, so its callback may run after the view is gone;
        // onReqSuccess checks isAdded and the view for that reason.
        DeepDataApi.getDeepDataStocks(key).enqueue(object : RequestCallback<ReStockRank>() {
            override fun onReqSuccess(result: ReStockRank?) {
                // A null result or a null stocks list renders an empty list.
                if (isAdded && getView() != null) show(result?.stocks.orEmpty())
            }

            // Failures are ignored, and the layout stays as inflated.
            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    private fun show(stocks: List<Stock>) {
        val list = requireView().findViewById<LinearLayout>(R.id.ll_rank)!!
        // Clearing first stops a second call from adding its rows after the old ones.
        list.removeAllViews()
        stocks.forEachIndexed { index, stock ->
            val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
            row.findViewById<TextView>(R.id.tv_name)!!.text = stock.name
            row.findViewById<TextView>(R.id.tv_code)!!.text = stock.code
            row.findViewById<TextView>(R.id.tv_price)!!.text = stock.last_done
            row.setOnClickListener {
                // The index points into the full counter-id list. For example, tapping the third
                // row sends index 2 along with every id.
                ServiceRouter.stockDetail(index, stocks.map { it.counter_id }).navigation(requireContext())
            }
            list.addView(row)
        }
    }

    /** The stocks with deep data: market "watch" for the member's watchlist, in its order. */
    interface DeepDataApi {
        @GET("/v1/quote/deep_data/stocks")
        fun getDeepDataStocks(@Param("market") market: String): NetworkRequest<ReStockRank>

        /**
         * Interface delegation makes the companion itself a DeepDataApi, so
         * DeepDataApi.getDeepDataStocks calls the created instance. create runs once, when the
         * companion is initialised.
         */
        companion object : DeepDataApi by DownloadManager.getInstance().create(DeepDataApi::class.java)
    }

    companion object {
        private const val KEY_TAB = "tab"

        fun newInstance(tab: String): Fragment = MarketDeepDataFragment().apply {
            arguments = Bundle().apply { putString(KEY_TAB, tab) }
        }
    }
}
