/*
 * Lists one company's operating statements: onViewCreated asks a fragment-scoped
 * StockDetailDataViewModel for them by the counter id that newInstance stored in the arguments,
 * and each success rebuilds the base tab's box with one item view per statement.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.mvp.ui.fragment.StockAnalysisTabFragment
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOperatingStatementItemView
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/** The stock analysis page's operating statements tab: all of a company's operating statements, newest first; a tap opens one. */
class StockOperatingStatementListFragment : StockAnalysisTabFragment(0f) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id is read once, so the request and every row use the same value.
        val id = counterId
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java)
            .getStockOperatingStatementData(id, false, onSuccess = { data ->
                val content = box ?: return@getStockOperatingStatementData
                content.removeAllViews()
                data.list.orEmpty().forEach {
                    // A success with no box is dropped. Otherwise the box is emptied first, so a
                    // repeated success replaces the rows, and a null list leaves it empty. A
                    // failure leaves the box unchanged.
                    content.addView(StockDetailOperatingStatementItemView(content.context, null).apply { setData(it, id) })
                }
            }, onFailure = {})
    }

    companion object {
        @JvmStatic
        fun newInstance(counterId: String?): StockOperatingStatementListFragment = StockOperatingStatementListFragment().apply {
            arguments = counterIdArgs(counterId)
        }
    }
}
