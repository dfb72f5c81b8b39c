package com.melritec.libnews.ui.fragment

import com.melritec.common.base.MBaseFragment
import com.melritec.libnews.R
import com.melritec.libnews.databinding.NewsFragmentDolphinSubBinding

/**
 * A page of the research account (its posts, the stocks it tracks): a list that pulls to refresh and loads more
 * at its end, under a loading view until the first answer. The first load runs when the page is first shown.
 */
abstract class DolphinSubBaseFragment : MBaseFragment<NewsFragmentDolphinSubBinding>() {

    override fun getLayoutId(): Int = R.layout.news_fragment_dolphin_sub

    override fun initViews() {
        mBinding.srlRefresher.setOnRefreshListener { loadData(true) }
        mBinding.srlRefresher.setOnLoadMoreListener { loadData(false) }
    }

    override fun onFragmentVisibleChange(isVisible: Boolean, isFirstVisible: Boolean) {
        if (isFirstVisible) loadData(true)
    }

    /** The first page again ([isRefresh]) or the next one. */
    abstract fun loadData(isRefresh: Boolean)
}
