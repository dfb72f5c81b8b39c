package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailDeepTabEmptyView
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailShareholderView
import com.melritec.market.mvvm.utils.MarketUtils
import page.Refreshable
import unnamed.setVisible

/**
 * The stock analysis page's deep data tab (the company's F10 data): its modules one under another, each loading
 * the stock's data and hiding itself when it has none; with none showing, the tab says it has no data.
 */
class StockDetailDeepDataFragment : Fragment(), Refreshable {

    private var content: LinearLayout? = null
    private var emptyView: StockDetailDeepTabEmptyView? = null
    private val shown = mutableMapOf<View, Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val box = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        content = box
        return NestedScrollView(requireContext()).apply { addView(box) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val box = content ?: return
        val counterId = arguments?.getString(KEY_COUNTER_ID) ?: stockDetail()?.counter_id ?: return
        // Holders
        val shareholders = StockDetailShareholderView(requireContext(), null)
        addModule(box, shareholders)
        shareholders.setVisibleChangeListener { onModuleShown(shareholders, it) }
        shareholders.loadData(counterId)
        emptyView = StockDetailDeepTabEmptyView(requireContext()).also {
            box.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            it.setDesc(getString(R.string.market_deep_data_empty))
            it.setImage(0)
            it.setShowButtonClick(null)
            it.setVisible(false)
        }
    }

    private fun addModule(box: LinearLayout, module: View) {
        shown[module] = false
        box.addView(module, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** A module has told whether it shows; once every module has, the empty view shows when none does. */
    private fun onModuleShown(module: View, visible: Boolean) {
        shown[module] = visible
        emptyView?.setVisible(shown.values.none { it })
    }

    private fun stockDetail(): StockDetail? = arguments?.getSerializable(KEY_STOCK_DETAIL) as? StockDetail

    /** Shares the tab as a picture of what it shows, with the link that reopens it. */
    override fun onShare() {
        val box = content ?: return
        val shareData = MarketUtils.buildShareInfo(DeepDataTab.buildTag(arguments?.getString(KEY_COUNTER_ID), DeepDataTab.TAB_DATA),
            stockDetail(), R.string.market_stock_business_title)
        OverviewShareDialog2(box, stockDetail(), null, shareData, false).show(childFragmentManager)
    }

    override fun onDestroyView() {
        content = null
        emptyView = null
        shown.clear()
        super.onDestroyView()
    }

    /** The tab's sub-tabs by name, and the link that opens the analysis page at one of them. */
    object DeepDataTab {
        const val TAB_DATA = "tab_deep_data_data_chart"
        const val TAB_SELECTED_ARTICLES = "tab_deep_data_selected_articles"
        private val SUB_TABS = listOf(TAB_DATA, TAB_SELECTED_ARTICLES)

        /** The place of [subTabName] among the sub-tabs; the first when it names none. */
        fun indexOfSubTab(subTabName: String?): Int = SUB_TABS.indexOf(subTabName).coerceAtLeast(0)

        /** The app link that opens [counterId]'s analysis page on this tab at [tabKey]. */
        fun buildTag(counterId: String?, tabKey: String): String =
            "lb://page/market/stock_analysis_container?counterId=${counterId.orEmpty()}&defaultTabName=tab_deep_data&subTabName=$tabKey"
    }

    companion object {
        private const val KEY_STOCK_DETAIL = "stockDetail"
        private const val KEY_COUNTER_ID = "counterId"

        /** [counterId]'s deep data tab; [extra] (the tab's page link), [tab] and [subTabName] come with the server's tab. */
        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, counterId: String?, extra: String?, tab: Int, subTabName: String?): StockDetailDeepDataFragment =
            StockDetailDeepDataFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_STOCK_DETAIL, stockDetail)
                    putString(KEY_COUNTER_ID, counterId ?: stockDetail?.counter_id)
                }
            }
    }
}
