/*
 * Builds a RecyclerView of the invested securities from the CompanyInvestRelationData passed in
 * its arguments, with a header row above them and StockInvestRelationAdapter drawing the rows.
 */
package com.melritec.market.mvp.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.market.R
import com.melritec.market.mvvm.adapter.StockInvestRelationAdapter
import com.melritec.market.mvvm.entity.CompanyInvestRelationData

/**
 * The securities a company holds, one row each (name, shares held, its stake), as its investments
 * page lists them; a row opens the security's page.
 */
class StockPortfolioFragment : Fragment() {

    /**
     * Set at the end of onCreateView; calling getRecycleView before then throws, as any unset
     * lateinit does.
     */
    private lateinit var recyclerView: RecyclerView

    companion object {
        @JvmStatic
        fun newInstance(counterId: String, stockName: String, result: CompanyInvestRelationData?) =
            StockPortfolioFragment().apply {
                arguments = Bundle().apply {
                    putString("counterId", counterId)
                    putString("stockName", stockName)
                    // Read back with a safe cast, so a missing or other-typed result gives a list
                    // with only the header.
                    putSerializable("result", result)
                }
            }
    }

    fun getRecycleView(): RecyclerView = recyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val securities = (arguments?.getSerializable("result") as? CompanyInvestRelationData)?.invest_securities.orEmpty()
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // The adapter works on its own mutable copy of the securities.
        list.adapter = StockInvestRelationAdapter(securities.toMutableList()).apply {
            addHeaderView(inflater.inflate(R.layout.item_stock_invest_portfolio_header, list, false))
        }
        recyclerView = list
        return list
    }
}
