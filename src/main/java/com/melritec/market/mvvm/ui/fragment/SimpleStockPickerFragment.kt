/*
 * Shows a theme's stocks for whichever market the activity-scoped SimpleStockPickerViewModule has
 * selected. Each selection change triggers a new request, and the market field keeps the latest
 * one so that stale answers are discarded. A kept answer becomes Stock rows that are given to the
 * adapter. Quotes for those stocks are then requested from QuoteDataCenter, and the list is
 * refreshed when they arrive.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import callback.RequestCallback
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.network.DownloadManager
import com.melritec.market.mvp.model.entity.re.ReConstituents
import com.melritec.market.mvp.ui.fragment.StockListFragment
import com.melritec.market.mvvm.viewmodel.SimpleStockPickerViewModule

/** A page of SimpleStockPickerActivity (ThemePagerAdapter): the stocks of the picked market that meet a theme; a row opens the stock page. */
class SimpleStockPickerFragment : StockListFragment() {
    /** The market last asked for: an answer for an earlier one (they may come back in any order) is dropped. */
    private var market: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val themeId = requireArguments().getString(KEY_THEME_ID)
        // The selection LiveData drives every load; a null selection loads with a null market.
        ViewModelProvider(requireActivity()).get(SimpleStockPickerViewModule::class.java).selectedMarket()
            .observe(viewLifecycleOwner) { market -> load(view, themeId, market?.code) }
    }

    private fun load(view: View, themeId: String?, market: String?) {
        // Set before the request goes out, so any older callback compares against this value and
        // returns.
        this.market = market
        DownloadManager.getInstance().create(SimpleStockPickerViewModule.Api::class.java).getThemeStocks(themeId, market)
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<ReConstituents>() {
                override fun onReqSuccess(result: ReConstituents?) {
                    // For example, if US is selected and then HK, the late answer for US sees the
                    // field "HK" and is dropped.
                    if (market != this@SimpleStockPickerFragment.market) return
                    // Only the counter id and name are copied; the quote request below is what
                    // refreshes the list.
                    val stocks = result?.stocks.orEmpty().map { model ->
                        Stock().apply { counter_id = model.counter_id; name = model.name }
                    }
                    adapter.setList(stocks)
                    val params = stocks.map { StockQuoteParam().apply { counter_id = it.counter_id } }
                    // The quote callback is not lifecycle-bound, so it checks that the view is
                    // still attached before notifying.
                    QuoteDataCenter.getInstance().requestQuotes(params) { if (view.isAttachedToWindow) adapter.notifyDataSetChanged() }
                }
            })
    }

    companion object {
        private const val KEY_THEME_ID = "theme_id"

        fun newInstance(themeId: String?) = SimpleStockPickerFragment().apply {
            arguments = Bundle().apply { putString(KEY_THEME_ID, themeId) }
        }
    }
}
