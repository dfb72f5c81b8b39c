package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import callback.RequestCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.MoneyFormatter
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvvm.entity.IndustryIndicatorList
import com.melritec.market.mvvm.viewmodel.StockIndustryRankViewModel

/**
 * One indicator's tab of StockIndustryRankActivity: the stocks of the counter's industry in the picked market, ranked
 * by the indicator; a row opens the stock's page.
 */
class IndustryInfoFragment : Fragment() {
    companion object {
        private const val PAGE_SIZE = 50

        fun newInstance(key: String) = IndustryInfoFragment().apply {
            arguments = Bundle().apply { putString("key", key) }
        }

        /** Money amounts (market cap, revenue, profit) shortened, other indicators as they come. */
        fun formatValue(code: String?, value: String?): String = when {
            value.isNullOrEmpty() -> "--"
            code == "market_value" || code == "total_assets" || code == "operating_revenue" || code == "net_profit" ->
                MoneyFormatter.formatAbbreviated(value)
            else -> value
        }
    }

    private val key by lazy { arguments?.getString("key").orEmpty() }
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(StockIndustryRankViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_industry_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loads on the market set (the first one, too) and on each change while shown; the activity loads a page as
        // it is selected.
        viewModel.getMarket().observe(viewLifecycleOwner) { if (isMenuVisible) refreshData() }
    }

    /** Lists the industry's stocks by the indicator again; before its view exists the page loads when it is made. */
    fun refreshData() {
        if (view == null) return
        MarketApi3.getIndustryIndicator("", viewModel.counterId, viewModel.getMarket().value, key, 1, PAGE_SIZE)
            .enqueue(object : RequestCallback<IndustryIndicatorList>() {
                override fun onReqSuccess(result: IndustryIndicatorList?) {
                    show(result)
                }
            })
    }

    private fun show(result: IndustryIndicatorList?) {
        val list = view?.findViewById<LinearLayout>(R.id.ll_industries) ?: return
        list.removeAllViews()
        val stocks = result?.list.orEmpty()
        if (stocks.isEmpty()) {
            list.addView(TextView(requireContext()).apply {
                setText(R.string.market_industry_rank_empty)
                setPadding(36, 36, 36, 36)
            })
            return
        }
        stocks.forEach { item ->
            val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
            row.findViewById<TextView>(R.id.tv_name)!!.text = item.name
            row.findViewById<TextView>(R.id.tv_code)!!.text = item.ranking?.toString() ?: "--"
            row.findViewById<TextView>(R.id.tv_value)!!.text = formatValue(key, item.value)
            row.setOnClickListener {
                ServiceRouter.build("/stock/detail").withString("id", item.counter_id).navigation(context)
            }
            list.addView(row)
        }
    }
}
