/*
 * Lists the stocks that the concept ranks request returns for a counter and a tab key, as rows of
 * name and code, each opening that stock's page. The factory stores the counter id and key in the
 * arguments, and onViewCreated reads them for the request. On success the rows are rebuilt from
 * scratch, and then onStocksShown gives subclasses the list to add to.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.ConceptRanksModel

/**
 * A tab of a concept's or hot board's drawer (ConstituentStockDrawerView): the stocks the server lists under the tab's
 * key, by change; a row opens the stock's page.
 */
open class ConstituentStockFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(counterId: String?, drawerType: Int, key: String?): ConstituentStockFragment =
            ConstituentStockFragment().withArgs(counterId, key)
    }

    /**
     * Internal and returning the fragment, so a subclass's factory can fill the same argument
     * keys.
     */
    internal fun withArgs(counterId: String?, key: String?) = apply {
        arguments = Bundle().apply {
            putString("counter_id", counterId)
            putString("key", key)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_hot_concept, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Only the counter id, the key (empty when absent) and the configured ranking option vary
        // here. The other arguments are fixed values.
        MarketApi2.RelatedStockApi.getConceptRanks(
            args.getString("counter_id"), "", "", "", 0, 50, args.getString("key").orEmpty(), "",
            ConfigManager.getInstance().rankingOption
        ).enqueue(object : RequestCallback<ConceptRanksModel>() {
            override fun onReqSuccess(result: ConceptRanksModel?) {
                // The answer can arrive after the fragment is removed or its view destroyed. In
                // that case no rows are built.
                if (!isAdded || this@ConstituentStockFragment.view == null) return
                val list = view.findViewById<LinearLayout>(R.id.ll_concepts)!!
                list.removeAllViews()
                result?.stocks.orEmpty().forEach { stock ->
                    val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
                    row.findViewById<TextView>(R.id.tv_name)!!.text = stock.name
                    row.findViewById<TextView>(R.id.tv_code)!!.text = QuoteUtils.getCode(stock.counter_id)
                    // Opens the detail page with this stock as its only entry, and a null id
                    // becomes an empty string.
                    row.setOnClickListener { ServiceRouter.stockDetail(0, listOf(stock.counter_id.orEmpty())).navigation(requireContext()) }
                    list.addView(row)
                }
                // Runs after every row is added, including when the result has no stocks.
                onStocksShown(list, result)
            }
        })
    }

    /** After the rows are shown: a subclass may add to the list. */
    protected open fun onStocksShown(list: LinearLayout, result: ConceptRanksModel?) {}
}
