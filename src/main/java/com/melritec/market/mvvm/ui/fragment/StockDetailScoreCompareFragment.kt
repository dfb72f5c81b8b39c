/*
 * Fills a LinearLayout with one text row per stock, from the loadIndustryStocks callback of the
 * activity-scoped StockDetailDataViewModel. The fragment reaches the rest of the page only through
 * the default EventBus. Tapping a row posts that stock object. After the rows are built, the first
 * stock is posted automatically. Any subscriber for that type on the default bus receives these
 * posts.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.R
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The rating comparison page's second tab: the other rated stocks of the stock's industry with their overall letter;
 * a row posts its stock (StockIndustryListBean) on EventBus, and the page compares the two ratings. The first row is
 * compared from the start.
 */
class StockDetailScoreCompareFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_fragment_score_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.score_list)!!
        val counterId = arguments?.getString("counter_id")
        // The callback is not tied to the view lifecycle, so it checks isAdded before touching the
        // list.
        ViewModelProvider(requireActivity()).get(StockDetailDataViewModel::class.java).loadIndustryStocks(counterId) { stocks ->
            if (!isAdded) return@loadIndustryStocks
            // Cleared first, so a repeated callback replaces the rows instead of adding to them.
            list.removeAllViews()
            stocks.forEach { stock ->
                list.addView(TextView(requireContext()).apply {
                    // The name falls back to the counter id and then to "". A missing letter shows
                    // "--".
                    text = getString(R.string.stock_score_compare_row, stock.name ?: stock.counter_id.orEmpty(),
                        stock.multi_scores?.multi_letter ?: "--")
                    setPadding(0, 12, 0, 12)
                    setOnClickListener { EventBus.getDefault().post(stock) }
                })
            }
            // An empty list posts nothing, so no comparison starts.
            stocks.firstOrNull()?.let { EventBus.getDefault().post(it) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(counterId: String?, counterName: String?): StockDetailScoreCompareFragment = StockDetailScoreCompareFragment().apply {
            arguments = Bundle().apply {
                putString("counter_id", counterId)
                putString("counter_name", counterName)
            }
        }
    }
}
