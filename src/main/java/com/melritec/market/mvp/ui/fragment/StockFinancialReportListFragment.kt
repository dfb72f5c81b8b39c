/*
 * Uses a StockFinancialReportListView as the fragment's view. Once the view exists, it gives that
 * view the market code from the arguments and a StockFinancialDataViewModel scoped to this
 * fragment. shareReport forwards to the view's chooser dialog.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.mvp.ui.widget.stockDetail.financialOverview.StockFinancialReportListView
import com.melritec.market.mvvm.viewmodel.StockFinancialDataViewModel

/** One market's page of the report list (StockFinancialReportIndexActivity): its companies' latest reports. */
class StockFinancialReportListFragment : Fragment() {

    private var reportListView: StockFinancialReportListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The reference is held only while the fragment has a view, so shareReport does nothing
        // before onCreateView or after onDestroyView.
        return StockFinancialReportListView(requireContext(), null).also { reportListView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, so each market page has its
        // own model and keeps it when its view is recreated.
        reportListView?.setData(arguments?.getString(KEY_MARKET), ViewModelProvider(this).get(StockFinancialDataViewModel::class.java))
    }

    override fun onDestroyView() {
        reportListView = null
        super.onDestroyView()
    }

    /** The share button of the page: choose reports of this market to share. */
    fun shareReport() {
        reportListView?.showChooseListDialog()
    }

    companion object StockFinancialReportListFactory {
        private const val KEY_MARKET = "market"

        fun newInstance(market: String): Fragment = StockFinancialReportListFragment().apply {
            arguments = Bundle().apply { putString(KEY_MARKET, market) }
        }
    }
}
