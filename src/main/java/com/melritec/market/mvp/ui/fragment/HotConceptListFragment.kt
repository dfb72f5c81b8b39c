/*
 * Lists a market's hot concepts as rows of name, leading stock and change rate, and a row opens
 * the concept's stock list. refresh asks for the concepts of the market named in the arguments and
 * rebuilds every row on success. It can therefore be called again at any time to reload.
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
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.HotConceptList
import com.melritec.market.mvp.ui.activity.StockListActivity

/** A market's hot concepts (themes) by change, highest first; a row opens the concept's stocks. */
class HotConceptListFragment : Fragment() {
    /**
     * Read from the arguments once, and an absent market is requested as an empty string.
     */
    private val market by lazy { arguments?.getString("market").orEmpty() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_hot_concept, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refresh()
    }

    fun refresh() {
        MarketApi2.ConceptApi.getHotConcepts(market).enqueue(object : RequestCallback<HotConceptList>() {
            override fun onReqSuccess(result: HotConceptList?) {
                // An answer that arrives after the view is gone is dropped. Otherwise the old rows
                // are cleared first, so repeated refreshes don't stack.
                val list = view?.findViewById<LinearLayout>(R.id.ll_concepts) ?: return
                list.removeAllViews()
                result?.concepts.orEmpty().forEach { concept ->
                    val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
                    row.findViewById<TextView>(R.id.tv_name)!!.text = concept.name
                    // The code column is reused to show the concept's leading stock name.
                    row.findViewById<TextView>(R.id.tv_code)!!.text = concept.lead_name
                    row.findViewById<TextView>(R.id.tv_value)!!.text = QuoteUtils.formatRate(concept.change_rate)
                    row.setOnClickListener { StockListActivity.startActivityCategory(requireContext(), concept.id) }
                    list.addView(row)
                }
            }
        })
    }
}
