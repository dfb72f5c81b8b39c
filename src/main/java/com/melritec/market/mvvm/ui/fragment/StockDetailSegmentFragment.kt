/*
 * Builds a title and a CombinedChart in code, then drives them from a StockDetailSegmentViewModel
 * scoped to this fragment. The arguments come from the query of the link made by buildRouterUrl,
 * where null values are written as empty strings. The tab decides which id list goes to the model
 * and which title is shown. Each value of the model's history LiveData is drawn by
 * RevenueChartRenderer, and then one bar is highlighted. Loading starts last, after the observer
 * is in place.
 */
package com.melritec.market.mvvm.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.libui.charting.charts.CombinedChart
import com.melritec.android.libui.charting.highlight.Highlight
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.activity.ContainerActivity
import com.melritec.market.mvvm.viewmodel.StockDetailSegmentViewModel

/**
 * The segment page (opened from the stock page's segment card, in ContainerActivity): the stock's revenue by business
 * or by region report by report, a bar each stacked with the card's segments' shares (RevenueChartRenderer), the
 * card's report highlighted. Written from the card's link (its arguments) and RevenueChartRenderer.
 */
class StockDetailSegmentFragment : Fragment() {
    /**
     * Set in onCreateView and used only after it.
     */
    private lateinit var title: TextView
    private lateinit var chart: CombinedChart

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        title = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(DimenUtils.dp2px(16), DimenUtils.dp2px(12), DimenUtils.dp2px(16), DimenUtils.dp2px(12))
        }
        chart = CombinedChart(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(chart, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(260)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty Bundle lets every lookup below return null without a separate null check.
        val args = arguments ?: Bundle()
        // An empty or missing tab means "business". Any other value selects the region ids and the
        // area title.
        val tab = args.getString(KEY_TAB)?.takeIf { it.isNotEmpty() } ?: "business"
        // Scoped to this fragment, not the activity, so each page has its own model.
        val viewModel = ViewModelProvider(this)[StockDetailSegmentViewModel::class.java]
        viewModel.tab = tab
        val ids = args.getString(if (tab == "business") KEY_BUS_IDS else KEY_REG_IDS)
        // The ids arrive as one comma-joined string; "12,,34" becomes ["12", "34"], and a missing
        // string gives an empty list.
        viewModel.setIds(ids?.split(",")?.filter { it.isNotEmpty() }.orEmpty())
        title.text = getString(if (tab == "business") R.string.market_stock_segment_business else R.string.market_stock_segment_area)
        val renderer = RevenueChartRenderer(chart, viewModel)
        viewModel.history.observe(viewLifecycleOwner) { list ->
            renderer.render(list)
            // the report the card showed, else the latest
            val index = list.indexOfLast { it.report_txt == args.getString(KEY_REPORT_TXT) }.takeIf { it >= 0 } ?: list.lastIndex
            // lastIndex is -1 for an empty list, so nothing is highlighted then. Otherwise the
            // bar's index is the x of data set 0.
            if (index >= 0) chart.highlightValue(Highlight(index.toFloat(), 0f, 0))
        }
        // Called after observe, so the first history value reaches the renderer.
        viewModel.load(args.getString(KEY_COUNTER_ID), args.getString(KEY_REPORT), viewLifecycleOwner)
    }

    companion object {
        private const val KEY_COUNTER_ID = "counter_id"
        private const val KEY_COUNTER_NAME = "counter_name"
        private const val KEY_REPORT = "report"
        private const val KEY_TAB = "tab"
        private const val KEY_REPORT_TXT = "report_txt"
        private const val KEY_SELECTED_ID = "selected_id"
        private const val KEY_BUS_IDS = "bus_ids"
        private const val KEY_REG_IDS = "reg_ids"

        /** The page's link: ContainerActivity (/market/container) holding this page, the arguments in its query. */
        fun buildRouterUrl(counterId: String, counterName: String?, report: String?, tab: String?, reportTxt: String?,
                           selectedId: String?, busIds: String?, regIds: String?): String =
            Uri.parse("lb://page/market/container").buildUpon()
                .appendQueryParameter(ContainerActivity.CONTAINER_CLASS, StockDetailSegmentFragment::class.java.name)
                .appendQueryParameter(KEY_COUNTER_ID, counterId)
                .appendQueryParameter(KEY_COUNTER_NAME, counterName ?: "")
                .appendQueryParameter(KEY_REPORT, report ?: "")
                .appendQueryParameter(KEY_TAB, tab ?: "")
                .appendQueryParameter(KEY_REPORT_TXT, reportTxt ?: "")
                .appendQueryParameter(KEY_SELECTED_ID, selectedId ?: "")
                .appendQueryParameter(KEY_BUS_IDS, busIds ?: "")
                .appendQueryParameter(KEY_REG_IDS, regIds ?: "")
                .build().toString()
    }
}
