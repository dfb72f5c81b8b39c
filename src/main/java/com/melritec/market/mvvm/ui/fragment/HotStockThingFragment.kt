package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.View
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.MarketQuoteChangeFragment
import com.melritec.market.mvp.ui.widget.market.MarketQuoteChangeListView

/**
 * One market's page of the hot stock moves (HotStockThingActivity): the unusual-moves page under the name the
 * activity gives it ("market" empty: every market's), of the link's "date" when it names one.
 */
class HotStockThingFragment : MarketQuoteChangeFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<MarketQuoteChangeListView>(R.id.quote_change_list)!!.date = arguments?.getString("date")
        super.onViewCreated(view, savedInstanceState)
    }
}
