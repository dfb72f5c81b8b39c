/*
 * Reads the ranking from a StockIndustryRankViewModel that is scoped to the activity, so it shares
 * that state with the activity's other tabs. It redraws its list whenever the LiveData changes.
 * onViewCreated only observes and starts no load, so data arrives through reloadData or from
 * whatever else drives the shared view model. A tapped row calls selectTab on that same view
 * model.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.R
import com.melritec.market.mvvm.entity.IndustryRank
import com.melritec.market.mvvm.viewmodel.StockIndustryRankViewModel

/**
 * The "all" tab of StockIndustryRankActivity: the counter's place among its industry's stocks by each indicator
 * ("3/12") with its value; a row opens the indicator's tab.
 */
class IndustryRankAllFragment : Fragment() {
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(StockIndustryRankViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_industry_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getIndustryRank().observe(viewLifecycleOwner) { show(it) }
    }

    /** Asks the server again (the market or the tab order changed). */
    fun reloadData() {
        viewModel.loadData()
    }

    private fun show(rank: IndustryRank?) {
        // Returns quietly when there is no view to draw into.
        val list = view?.findViewById<LinearLayout>(R.id.ll_industries) ?: return
        // The list is rebuilt from scratch on each update, so old rows never pile up.
        list.removeAllViews()
        val indicators = rank?.indicators.orEmpty()
        if (indicators.isEmpty()) {
            list.addView(TextView(requireContext()).apply {
                setText(R.string.market_industry_rank_empty)
                setPadding(36, 36, 36, 36)
            })
            return
        }
        indicators.forEach { item ->
            val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
            row.findViewById<TextView>(R.id.tv_name)!!.text = item.name
            // A ranking of 3 with a total of 12 reads "3/12". A missing total shows as 0, giving
            // "3/0", and a missing ranking shows "--".
            row.findViewById<TextView>(R.id.tv_code)!!.text = item.ranking?.let { "$it/${rank?.total ?: 0}" } ?: "--"
            row.findViewById<TextView>(R.id.tv_value)!!.text = IndustryInfoFragment.formatValue(item.code, item.value)
            row.setOnClickListener { viewModel.selectTab(item.code.orEmpty()) }
            list.addView(row)
        }
    }
}
