package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R

/** The "All" sub-tab of a stock's deep-data articles: every article, not only the selected ones. */
class StockDetailDeepDataRelativeArticleAllFragment : StockDetailDeepDataSelectFragment() {

    /** Its share reopens the All sub-tab. */
    override fun getTabKey(): String = SubTabItem.TAB_ALL_KEY

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        emptyMessageRes = R.string.market_deep_data_no_article
        viewModel.setSelectedOnly(false)
    }

    companion object Factory {
        fun create(stockDetail: StockDetail? = null): StockDetailDeepDataRelativeArticleAllFragment {
            val fragment = StockDetailDeepDataRelativeArticleAllFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("stockDetail", stockDetail)
            }
            return fragment
        }
    }
}
