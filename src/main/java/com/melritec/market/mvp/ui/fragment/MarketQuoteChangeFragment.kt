/*
 * Passes the market and date from the arguments to MarketQuoteChangeListView and ties the
 * SmartRefreshLayout's refresh and load-more gestures to the list's refreshData and loadData. It
 * starts with one refreshData. newInstance sets only the market, so date stays null for fragments
 * built through it.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.market.MarketQuoteChangeListView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** One market's page of unusual moves (MarketQuoteChangeActivity): pull to refresh, older moves loaded at the end, new ones pushed on top. */
open class MarketQuoteChangeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_quote_change, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
        val listView = view.findViewById<MarketQuoteChangeListView>(R.id.quote_change_list)!!
        listView.market = arguments?.getString("market")
        listView.date = arguments?.getString("date")
        refreshLayout.setOnRefreshListener {
            listView.refreshData { list -> refreshLayout.finishRefresh(list != null) }
        }
        refreshLayout.setOnLoadMoreListener {
            // A null list counts as a failure. A list shorter than listView.size marks that no
            // more data remains; for example, 12 items with a size of 20 stops further load-more.
            listView.loadData { list -> refreshLayout.finishLoadMore(0, list != null, list != null && list.size < listView.size) }
        }
        listView.refreshData()
    }

    companion object {
        @JvmStatic
        fun newInstance(market: String): MarketQuoteChangeFragment =
            MarketQuoteChangeFragment().apply { arguments = Bundle().apply { putString("market", market) } }
    }
}
