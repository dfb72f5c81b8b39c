/*
 * Presents a single-choice dialog of the screener's markets. The setters store the market code,
 * the selected market and the listener in fields and return the dialog, so they can be chained
 * before show. onCreateDialog reads those fields each time it builds the dialog, and passes the
 * listener on to the dialog unchanged.
 */
package com.melritec.market.mvp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvvm.entity.SupplyMarket

/** The screener's markets to choose from, the selected one (by code, else the market code given) checked. */
class StockFilterMarketNewDialog : DialogFragment() {
    private var marketCode: String? = null
    private var selected: SupplyMarket? = null
    private var onSelect: (SupplyMarket?) -> Unit = {}

    fun setMarketCode(code: String?) = apply { marketCode = code }

    fun setSelectedMarket(market: SupplyMarket?) = apply { selected = market }

    fun setOnMarketSelectListener(listener: (SupplyMarket?) -> Unit) = apply { onSelect = listener }

    fun show(manager: FragmentManager) = show(manager, "StockFilterMarketNewDialog")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The selected market's code comes before marketCode. For example, with a selected code of
        // "US" and a marketCode of "HK", the row whose code is "US" is checked.
        val code = selected?.code ?: marketCode
        return singleChoiceRequestDialog(
            requireContext(), R.string.common_market, MarketApi2.RelatedStockApi.getScreenerMarkets(), { it.name },
            { it.code == code }, onSelect
        )
    }
}
