/*
 * Lists ETFs fetched by the "type" argument and shows them through StockListFragment.showStocks.
 * Loading is driven by the refreshes() LiveData of the activity-scoped MarketHKEtfViewModule. Each
 * emission issues a fresh request, including any value the LiveData replays to a new observer.
 * Each request is bound to the view's lifecycle.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.market.mvp.model.entity.re.ReConstituents
import com.melritec.market.mvp.ui.fragment.StockListFragment
import com.melritec.market.mvvm.viewmodel.MarketHKEtfViewModule

/** A page of HKEtfActivity (InitViewPagerAdapter): Hong Kong's hot ETFs or all of them; a row opens the ETF's page. */
class HKEtfListFragment : StockListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every page of that activity shares one refresh signal.
        ViewModelProvider(requireActivity()).get(MarketHKEtfViewModule::class.java).refreshes()
            .observe(viewLifecycleOwner) { load(view) }
    }

    private fun load(view: View) {
        // requireArguments throws if no arguments were set, and getString gives null when the key
        // is missing.
        DownloadManager.getInstance().create(MarketHKEtfViewModule.Api::class.java).getEtfs(requireArguments().getString(KEY_TYPE))
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<ReConstituents>() {
                // Only success is handled, so after a failure the list keeps what it already
                // showed.
                override fun onReqSuccess(result: ReConstituents?) = showStocks(view, result)
            })
    }

    companion object {
        private const val KEY_TYPE = "type"

        fun newInstance(type: String) = HKEtfListFragment().apply {
            arguments = Bundle().apply { putString(KEY_TYPE, type) }
        }
    }
}
