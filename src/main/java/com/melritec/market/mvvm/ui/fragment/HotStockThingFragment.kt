package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melritec.market.mvp.ui.widget.market.MarketQuoteChangeListView

/**
 * One market's page of the hot stock moves (HotStockThingActivity): the market's unusual moves, newest
 * first ("market" empty: every market's); a row opens the stock.
 */
class HotStockThingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MarketQuoteChangeListView(requireContext()).apply {
            market = arguments?.getString("market").orEmpty()
            loadData()
        }
}
