/*
 * Binds three tab views to the stages in STAGES, picks a starting stage from the arguments, and
 * requests a stage's list each time a tab is chosen. The stage field records the current choice. A
 * reply is drawn only while that field still equals the stage it was requested for, so a slow
 * reply for an earlier tab cannot overwrite the newer one. show rewrites every tab label with its
 * count and rebuilds the rows.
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
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.IpoEntryList

/**
 * The new listings of a market by stage: subscribing, pre (grey market; the US has none) and listing.
 * The route's tab picks the first stage shown; a row opens the stock's detail page.
 */
class MarketIPOFragment : Fragment() {
    private val market by lazy { arguments?.getString(KEY_MARKET).orEmpty() }
    /**
     * Filled only in onViewCreated, in STAGES order, so every tabs[...]!! lookup needs the view to
     * exist.
     */
    private val tabs = linkedMapOf<String, TextView>()
    private var stage = STAGES[0]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_ipo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listOf(R.id.tv_tab_subscribing, R.id.tv_tab_pre, R.id.tv_tab_listing).forEachIndexed { i, id ->
            val tab = view.findViewById<TextView>(id)!!
            tabs[STAGES[i]] = tab
            tab.setOnClickListener { select(STAGES[i]) }
        }
        tabs[STAGES[1]]!!.visibility = if ("US".equals(market, true)) View.GONE else View.VISIBLE
        val tab = arguments?.getString(KEY_TAB)
        // A tab from the arguments is used only when it is one of STAGES and is not "pre" on a US
        // market, compared ignoring case. For example, market "us" with tab "pre", or a null tab,
        // starts on "subscribing".
        select(if (tab in STAGES && !(tab == STAGES[1] && "US".equals(market, true))) tab!! else STAGES[0])
    }

    private fun select(stage: String) {
        this.stage = stage
        tabs.forEach { (key, tab) -> tab.isSelected = key == stage }
        // Nothing here cancels an earlier request, which is why both callbacks compare stages
        // before drawing.
        MarketApi2.IpoApi.getIpoList(market, stage).enqueue(object : RequestCallback<IpoEntryList>() {
            override fun onReqSuccess(result: IpoEntryList?) {
                if (isAdded && stage == this@MarketIPOFragment.stage) show(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // A failure is drawn as an empty reply: every count shows 0, and the empty text
                // appears.
                if (isAdded && stage == this@MarketIPOFragment.stage) show(null)
            }
        })
    }

    private fun show(result: IpoEntryList?) {
        // The counts line up by index with STAGES: sub_num for subscribing, mart_num for pre and
        // ipo_num for listing. A missing count shows "0".
        val counts = listOf(result?.sub_num, result?.mart_num, result?.ipo_num)
        listOf(R.string.market_upcoming_subscribing, R.string.common_pre_ipo, R.string.market_listing).forEachIndexed { i, label ->
            tabs[STAGES[i]]!!.text = "${getString(label)} ${counts[i] ?: "0"}"
        }
        val items = result?.items.orEmpty()
        val list = requireView().findViewById<LinearLayout>(R.id.ll_ipo)!!
        list.removeAllViews()
        items.forEachIndexed { index, ipo ->
            val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
            row.findViewById<TextView>(R.id.tv_name)!!.text = ipo.name
            row.findViewById<TextView>(R.id.tv_code)!!.text = ipo.code
            row.findViewById<TextView>(R.id.tv_price)!!.text = ipo.issue_price
            row.findViewById<TextView>(R.id.tv_value)!!.text = ipo.date
            row.setOnClickListener {
                // The detail page gets the tapped index along with every row's counter_id, in row
                // order.
                ServiceRouter.stockDetail(index, items.map { it.counter_id }).navigation(requireContext())
            }
            list.addView(row)
        }
        requireView().findViewById<View>(R.id.tv_empty)!!.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val KEY_MARKET = "market"
        private const val KEY_TAB = "tab"
        val STAGES = listOf("subscribing", "pre", "listing")

        fun newInstance(market: String?, tab: String?) = MarketIPOFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_MARKET, market)
                putString(KEY_TAB, tab)
            }
        }
    }
}
