package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.market.mvp.model.entity.re.ReConstituents
import com.melritec.market.mvp.ui.adapter.StockAdapter

/** A page that lists stocks (the list pages' pages fill [adapter]); a row opens the stock page, the list's others beside it. */
abstract class StockListFragment : Fragment() {
    protected val adapter = StockAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setOnItemClickListener { _, _, position ->
            ServiceRouter.stockDetail(position, adapter.data.map { it.counter_id }).navigation(requireContext())
        }
    }

    /** Lists the answer's stocks and asks their quotes, shown as they come while [view] is on screen. */
    protected fun showStocks(view: View, result: ReConstituents?) {
        val stocks = result?.stocks.orEmpty().map { model ->
            Stock().apply { counter_id = model.counter_id; name = model.name }
        }
        adapter.setList(stocks)
        val params = stocks.map { StockQuoteParam().apply { counter_id = it.counter_id } }
        QuoteDataCenter.getInstance().requestQuotes(params) { if (view.isAttachedToWindow) adapter.notifyDataSetChanged() }
    }
}
