package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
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
        val markets = ArrayList<SupplyMarket>()
        val names = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice)
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.common_market)
            .setSingleChoiceItems(names, -1) { d, which ->
                d.dismiss()
                onSelect(markets[which])
            }.create()
        MarketApi2.RelatedStockApi.getScreenerMarkets().enqueue(object : RequestCallback<FPageResult<SupplyMarket>>() {
            override fun onReqSuccess(result: FPageResult<SupplyMarket>?) {
                markets.addAll(result?.list.orEmpty())
                names.addAll(markets.map { it.name })
                val code = selected?.code ?: marketCode
                val checked = markets.indexOfFirst { it.code == code }
                if (checked >= 0) dialog.listView?.setItemChecked(checked, true)
            }
        })
        return dialog
    }
}
