/*
 * Lists a market's leading industries as rows of name, leading stock and change rate, and a row
 * opens the industry's stock list. Loading starts when the view is created, or, for a tab whose
 * arguments ask it to wait, when it first becomes visible. The loaded flag keeps the visibility
 * path from loading a second time. refresh rebuilds the rows from the first page entry, and
 * onRowBound lets subclasses add to each row.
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
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.MarketIndustryItem
import com.melritec.market.mvp.ui.activity.NewMarketIndustryActivity
import com.melritec.market.mvp.ui.activity.StockListActivity

/** The industry tab of NewMarketIndustryActivity: a market's industries by change, highest first; a row opens the industry's stocks. */
open class IndustryListFragment : Fragment() {
    private val market by lazy { arguments?.getString("market").orEmpty() }
    /**
     * Set as soon as a load starts, not when it succeeds, so a failed load is not retried when the
     * tab becomes visible.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_industry_list, container, false)

    /**
     * Loads at once unless TAB_IDLE_INIT is true and the tab is not visible yet. In that case
     * setUserVisibleHint loads it later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A tab that is not the one opened first loads when it is shown.
        if (arguments?.getBoolean(NewMarketIndustryActivity.TAB_IDLE_INIT) != true || userVisibleHint) refresh()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility hint that comes before the view exists does nothing here, and onViewCreated
        // then decides instead.
        if (isVisibleToUser && !loaded && view != null) refresh()
    }

    fun refresh() {
        loaded = true
        MarketApi2.RelatedStockApi.getLeadingIndustries(market).enqueue(object : RequestCallback<FPageResult<MarketIndustryItem>>() {
            override fun onReqSuccess(result: FPageResult<MarketIndustryItem>?) {
                val list = view?.findViewById<LinearLayout>(R.id.ll_industries) ?: return
                list.removeAllViews()
                // Only the first entry of the page is read, and its lists holds the industries. A
                // missing page, entry or list shows no rows.
                result?.list?.firstOrNull()?.lists.orEmpty().forEach { industry ->
                    val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
                    row.findViewById<TextView>(R.id.tv_name)!!.text = industry.name
                    row.findViewById<TextView>(R.id.tv_code)!!.text = industry.lead_name
                    row.findViewById<TextView>(R.id.tv_value)!!.text = QuoteUtils.formatRate(industry.change_rate)
                    // Runs before the click listener is set, so any click listener a subclass sets
                    // on the row is replaced.
                    onRowBound(row, industry)
                    row.setOnClickListener {
                        StockListActivity.startActivityIndustry(requireContext(), industry.id, market, industry.name, industry.lead_counter_id)
                    }
                    list.addView(row)
                }
            }
        })
    }

    /** A row shows the industry; pages built on this list may dress it further. */
    protected open fun onRowBound(row: View, industry: MarketIndustryItem.Industry) {
    }
}
