package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import com.melritec.market.mvvm.ui.fragment.StockDetailDeepDataRelativeArticleFragment
import com.melritec.market.mvvm.ui.fragment.SubTabItem
import page.Refreshable

/**
 * The deep-data tab of a stock's analysis page (StockAnalysisContainerActivity): the stock's deep-data
 * articles, selected and all (StockDetailDeepDataRelativeArticleFragment), opened at the sub-tab the page names.
 */
class StockDetailDeepDataFragment : Fragment(), Refreshable {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fragment_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.fragment_container) != null) return
        val args = requireArguments()
        val counterId = args.getString(COUNTER_ID)
        val detail = args.getSerializable(STOCK_DETAIL) as? StockDetail ?: StockDetail().apply { counter_id = counterId }
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, StockDetailDeepDataRelativeArticleFragment.create(detail, args.getString(SUB_TAB_NAME)))
            .commitNow()
    }

    /** The page's share button shares the sub-tab on screen. */
    override fun onShare() {
        (childFragmentManager.findFragmentById(R.id.fragment_container) as? Refreshable)?.onShare()
    }

    /** The deep-data tab's sub-tabs and the links that reopen them. */
    object DeepDataTab {
        /** The place of [subTabName] among the sub-tabs (SubTabItem); the first when it names none of them. */
        fun indexOfSubTab(subTabName: String?): Int =
            SubTabItem.createTabs().indexOfFirst { it.subTabName == subTabName }.coerceAtLeast(0)

        /** The link a share of [counterId]'s deep-data sub-tab [tabKey] sends: the analysis page opened at it. */
        fun buildTag(counterId: String?, tabKey: String): String =
            "lb://page/market/stock_analysis_container?counterId=${counterId ?: ""}&defaultTabName=tab_deep_data&subTabName=$tabKey"
    }

    companion object {
        private const val STOCK_DETAIL = "stockDetail"
        private const val COUNTER_ID = "counterId"
        private const val SUB_TAB_NAME = "subTabName"

        /** [extra] (the tab's web link) and [tab] (its index) are the server's; the articles need neither. */
        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, counterId: String?, extra: String?, tab: Int, subTabName: String?) =
            StockDetailDeepDataFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(STOCK_DETAIL, stockDetail)
                    putString(COUNTER_ID, counterId)
                    putString(SUB_TAB_NAME, subTabName)
                }
            }
    }
}
