/*
 * Builds the valuation tab inside the box that StockAnalysisTabFragment provides. onCreateBox adds
 * a horizontal bar for the measure names and a vertical column for that measure's rows.
 * onViewCreated reads the requested measure code from the arguments and requests the valuation,
 * and both success and failure call showTabs. showTabs rebuilds the bar from measures(entry),
 * falls back to the first available code when the requested one is absent, and passes the chosen
 * measure to showMeasure, which bolds its tab and writes its rows. entry and type persist between
 * redraws, while tabs and rows exist only from onCreateBox until onDestroyView.
 */
package com.melritec.market.mvp.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.RequestCallback
import com.melritec.common.global.entity.StockDetail
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.model.entity.ValuationV2Entry

/**
 * The stock analysis page's valuation tab: a tab per measure the stock has (P/E, P/B, P/S, dividend yield; types 1, 2,
 * 3, 5), and for the chosen one its current value, its industry's median, its place among its peers and a word on it
 * (GET /v1/quote/stock/valuation). It opens on the opener's measure ([subTab]), else on the first the stock has.
 */
class StockDetailValuationTabFragment : StockAnalysisTabFragment() {

    private var tabs: LinearLayout? = null
    private var rows: LinearLayout? = null
    private var entry: ValuationV2Entry? = null
    /**
     * The code of the measure on screen, where 0 means none; it is matched against the string
     * codes in measures through toString, so 2 matches "2" (P/B).
     */
    private var type = 0

    override fun onCreateBox(box: LinearLayout) {
        tabs = LinearLayout(requireContext()).also { box.addView(it) }
        rows = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }.also { box.addView(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = counterId
        // Without KEY_TYPE, getInt gives 0, which matches no measure, so showTabs opens on the
        // first measure the stock has.
        type = arguments?.getInt(KEY_TYPE) ?: 0
        MarketApi3.getValuation(id, null, null, null, id).bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<ValuationV2Entry>() {
                override fun onReqSuccess(result: ValuationV2Entry?) {
                    entry = result
                    showTabs()
                }

                // A failure leaves entry unchanged, which is null on the first load; measures is
                // then empty, type becomes 0 and showMeasure shows the empty-list text.
                override fun onReqFailed(code: Int, message: String?) {
                    showTabs()
                }
            })
    }

    /** The measures [entry] holds a history of, as (type, name, current, median, rank, tips). */
    private fun measures(entry: ValuationV2Entry?): List<Array<String?>> {
        // With no entry there are no tabs and no measure to show.
        entry ?: return emptyList()
        // A measure is listed only when its history list is non-empty, even if its current value
        // is set, and the order stays P/E, P/B, P/S, dividend yield. Slots are 0 code, 1 name, 2
        // current, 3 median, 4 rank and 5 tips. Dividend values gain a "%" suffix, so "2.1" shows
        // as "2.1%".
        return listOfNotNull(
            arrayOf("1", getString(R.string.market_stock_pe_ratio), entry.cur_pe, entry.pe_indmed, entry.pe_rank, entry.pe_tips)
                .takeIf { !entry.pe_list.isNullOrEmpty() },
            arrayOf("2", getString(R.string.market_stock_pb), entry.cur_pb, entry.pb_indmed, entry.pb_rank, entry.pb_tips)
                .takeIf { !entry.pb_list.isNullOrEmpty() },
            arrayOf("3", getString(R.string.market_stock_ps), entry.cur_ps, entry.ps_indmed, entry.ps_rank, entry.ps_tips)
                .takeIf { !entry.ps_list.isNullOrEmpty() },
            arrayOf("5", getString(R.string.market_stock_dvd_yld), entry.cur_dvd_yld?.let { "$it%" }, entry.dvd_indmed?.let { "$it%" },
                entry.dvd_yld_rank, entry.dvd_yld_tips).takeIf { !entry.dvd_yld_list.isNullOrEmpty() }
        )
    }

    private fun showTabs() {
        val bar = tabs ?: return
        bar.removeAllViews()
        val measures = measures(entry)
        // If 5 was requested but the stock has no dividend history, no code matches and type
        // becomes the first present, such as 1; with no measures at all it becomes 0.
        if (measures.none { it[0] == type.toString() }) {
            type = measures.firstOrNull()?.get(0)?.toInt() ?: 0
        }
        measures.forEach { measure ->
            bar.addView(row(measure[1].orEmpty(), 14f).apply {
                setPadding(0, 0, DensityUtils.dp2px(16f), DensityUtils.dp2px(8f))
                setOnClickListener {
                    // A tap redraws both the bar and the rows; slot 0 always holds a literal code,
                    // so the non-null assertion holds.
                    type = measure[0]!!.toInt()
                    showTabs()
                }
            })
        }
        // This matches the same type settled above, so it is null only when measures is empty.
        showMeasure(measures.firstOrNull { it[0] == type.toString() })
    }

    private fun showMeasure(measure: Array<String?>?) {
        val content = rows ?: return
        content.removeAllViews()
        if (measure == null) {
            content.addView(row(getString(R.string.common_list_empty), 14f))
            return
        }
        (0 until (tabs?.childCount ?: 0)).forEach {
            val tab = tabs!!.getChildAt(it) as TextView
            // The tab is chosen by comparing its text with the measure's name in slot 1, and every
            // other tab is reset to the normal weight.
            tab.typeface = if (tab.text == measure[1]) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        content.addView(row(measure[1] + "  " + (measure[2] ?: "--"), 18f))
        content.addView(row(getString(R.string.market_stock_industry_median) + "  " + (measure[3] ?: "--"), 14f))
        // Absent parts show as "--", so a rank of 12 among 80 reads "12/80" and a missing rank
        // reads "--/80".
        content.addView(row(getString(R.string.stock_detail_rank_of_industry) + "  " + (measure[4] ?: "--") + "/" + (entry?.rank_total ?: "--"), 14f))
        measure[5]?.let { content.addView(row(it, 14f)) }
    }

    /**
     * With the layouts cleared, any later showTabs or showMeasure call returns at its null check.
     */
    override fun onDestroyView() {
        tabs = null
        rows = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_TYPE = "type"

        /** [stockDetail]'s valuation, opened on the measure [subTab] (1 P/E, 2 P/B, 3 P/S, 5 dividend yield). */
        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, tab: Int, subTab: Int, extra: String?, subTabName: String?): StockDetailValuationTabFragment =
            StockDetailValuationTabFragment().apply {
                arguments = counterIdArgs(stockDetail?.counter_id).apply { putInt(KEY_TYPE, subTab) }
            }
    }
}
