/*
 * Hosts a stock screen with up to two child lists, articles and viewpoints, which share one
 * refresh layout and are paged through the binding's `g`. Injected arguments are re-read from the
 * Bundle in `initParams`, which also decides whether only the article page exists. The first
 * `onResume` builds the wiring: the filter popup, the tab toggle, the pager adapter and a
 * background fetch of a count. Each child reports its load results through the shared
 * `loadStateListener`. The host uses those reports to finish the gesture on `c` and to store a
 * no-more-data flag per tab, which it restores when the tab changes.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.melritec.android.libui.scroll.FixedSpeedScroller
import com.melritec.android.mdcomment.export.event.ShowAnimationEvent
import com.melritec.android.mdcomment.export.inter.ArticleListView
import com.melritec.android.mdcomment.export.inter.AnimationToggleListener
import com.melritec.android.mdcomment.export.inter.AttitudeSelectionView
import com.melritec.android.mdcomment.export.inter.ScrollableListView
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.kotlin.extends_.isSuccessful
import com.melritec.common.mvvm.PageStateListener
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragTopicStockDeepBinding
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.NewsStockApi
import com.melritec.core.network.await
import org.greenrobot.eventbus.EventBus
import appcontext.AppContextHolder

class TopicStockDeepFragment : MBaseFragment<FragTopicStockDeepBinding>(), AnimationToggleListener {

    companion object {
        /**
         * This type key is passed to the article child, and its constants double as the pager
         * positions.
         */
        private const val OPINION_TYPE = "stock_opinion"
        private const val TAB_ARTICLE = 0
        private const val TAB_VIEW = 1
    }

    @Autowired(name = "counter_id")
    @JvmField
    var counterId: String? = null

    @Autowired(name = "stock_name")
    @JvmField
    var stockName: String? = null

    @Autowired(name = "tpl")
    @JvmField
    var template: Int? = 0

    @Autowired(name = "first_kline_timestamp")
    @JvmField
    var firstKlineTimestamp: String? = null

    /**
     * When true the adapter reports one page and the toggle `d` is hidden.
     */
    private var singleTabMode: Boolean = false
    private var selectedTab: Int = TAB_ARTICLE
    private var articleFragment: Fragment? = null
    private var viewFragment: Fragment? = null
    private var filterIndex: Int = 0
    /**
     * Guards `initView` so it runs on the first `onResume` only; `initViews` is left empty.
     */
    private var needInitView: Boolean = true
    /**
     * Per-tab flags written by `updateNoMoreData` and read back by `applyNoMoreDataState` on a tab
     * switch.
     */
    private var articleNoMoreData: Boolean = false
    private var viewNoMoreData: Boolean = false

    /**
     * Builds one `PopupListItemBean` per string-array entry, using the entry's index as its
     * position. The third argument is true only for entry 0, which matches the default
     * `filterIndex`.
     */
    private val filterItemList by lazy {
        val itemArr = AppContextHolder.getResources().getStringArray(R.array.deep_topic_filter)
        val itemList = mutableListOf<PopupListItemBean>()
        itemArr.forEachIndexed { index, item ->
            itemList.add(PopupListItemBean(item, index, index == 0))
        }
        itemList
    }

    /**
     * Shared by both children, so each callback acts on whichever tab is current when it arrives.
     */
    private val loadStateListener = object : PageStateListener {
        override fun onLoadMoreFinished(noMoreData: Boolean) {
            if (noMoreData) {
                mBinding.c.finishLoadMoreWithNoMoreData()
            } else {
                // Clears the no-more-data state explicitly, because a previous page may have set
                // it.
                mBinding.c.finishLoadMore()
                mBinding.c.setNoMoreData(false)
            }
            updateNoMoreData(noMoreData)
        }

        override fun onRefreshFinished(noMoreData: Boolean) {
            mBinding.c.finishRefresh()
            // Pull-to-refresh stays disabled between runs; only `startAutoRefresh` and
            // `setShowAnimation` turn it on, and this turns it off again.
            mBinding.c.setEnableRefresh(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_topic_stock_deep
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initParams(state: Bundle?) {
        super.initParams(state)
        // These values replace the injected ones. With a null Bundle they fall back to "", "0", ""
        // and 0.
        stockName = state?.getString("stock_name") ?: ""
        firstKlineTimestamp = state?.getString("first_kline_timestamp") ?: "0"
        counterId = state?.getString("counter_id") ?: ""
        template = state?.getInt("tpl", 0) ?: 0

        // A special template, an index counter or an ETF counter each force single-tab mode.
        singleTabMode =
            CommonConst.isSpecialTpl(template ?: 0) || QuoteUtils.isIndex(counterId) || QuoteUtils.isEtf(counterId)
    }

    override fun initViews() {
    }

    fun initView() {
        // Refresh starts off and load-more starts on. Both gestures are forwarded to the child at
        // `g`'s current item.
        mBinding.c.apply {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnRefreshListener {
                refreshCurrentTab()
            }
            setOnLoadMoreListener {
                loadMoreCurrentTab()
            }
            setOnMultiListener(object : SimpleMultiListener() {
                override fun onFooterReleased(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int,
                ) {
                }


                override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
                }

                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {
                    // Keeps `b`'s sticky offset in step with the footer's drag offset.
                    mBinding.b.stickyOffset = offset
                }
            })

        }
        mBinding.f.setData(filterItemList, filterIndex)
        mBinding.f.setText(filterItemList[filterIndex].displayStr)
        mBinding.f.setOnClickListener {
            mBinding.f.showPopupSelector { position ->
                filterIndex = position
                mBinding.f.setText(filterItemList[position].displayStr)
                val selectedFilterType = mapFilterType(position)
                val currentFragment = articleFragment as? ArticleListView
                // Picking the type the article child already uses does nothing more. For example,
                // a position of 2 maps to type 2, so it returns if the child's type is already 2.
                if (currentFragment != null && selectedFilterType == currentFragment.getArticleTypeValue()) {
                    return@showPopupSelector
                }
                // The refresh animation starts before the new type is applied to the child.
                startAutoRefresh()
                currentFragment?.setArticleType(selectedFilterType)
            }
        }

        if (singleTabMode) {
            // INVISIBLE, not GONE, so the toggle still takes up its space.
            mBinding.d.visibility = View.INVISIBLE
        } else {
            mBinding.d.visibility = View.VISIBLE
            mBinding.d.isSelected = selectedTab == TAB_VIEW
            mBinding.d.setOnClickListener {
                val pageSize =
                    (articleFragment as? ArticleListView)?.getPageSize() ?: 0
                // Leaving the article tab needs at least 10 items there. A missing child counts as
                // 0, so the toast shows and the switch is blocked. Returning from the viewpoint
                // tab is never blocked.
                if (selectedTab == TAB_ARTICLE && pageSize < 10) {
                    ToastUtils.showToast(R.string.topic_stock_detail_condition_declare)
                    return@setOnClickListener
                }
                selectedTab = if (selectedTab == TAB_ARTICLE) TAB_VIEW else TAB_ARTICLE
                mBinding.d.isSelected = selectedTab == TAB_VIEW
                // Restores the target tab's no-more-data flag before the page scrolls to it.
                applyNoMoreDataState(selectedTab)
                mBinding.g.setCurrentItem(selectedTab, true)
                updateTabVisibility()
            }
        }
        updateTabVisibility()
        // The adapter is set after the tab state is initialised. The pager then asks for its first
        // page, which creates the children.
        mBinding.g.adapter = TopicStockDeepPageAdapter()
        FixedSpeedScroller.setViewPagerScrollSpeed(mBinding.g, 1000)
        loadProfileCount()
    }

    private fun updateTabVisibility() {
        if (selectedTab == TAB_VIEW) {
            mBinding.f.visibility = View.GONE
            mBinding.e.visibility = View.VISIBLE
        } else {
            mBinding.e.visibility = View.GONE
            mBinding.f.visibility = View.VISIBLE
        }
    }

    private fun mapFilterType(position: Int): Int {
        // Positions 1 to 3 keep their value; anything else, such as 0 or 5, becomes 0.
        return when (position) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    private fun loadProfileCount() {
        // The request is awaited on IO and the text is set on Main. The call runs only when the
        // response succeeds and carries data, and a missing `profile_count` shows as 0.
        lifecycleScope.launch(Dispatchers.IO) {
            val profileWrapper = NewsStockApi.fetchViewData(
                "Institute",
                counterId ?: "",
                0,
                false,
                false,
                null,
                1
            ).await()
            if (profileWrapper.isSuccessful() && profileWrapper.data != null) {
                withContext(Dispatchers.Main) {
                    val profileCount = profileWrapper.data?.profile_count ?: 0
                    mBinding.e.text =
                        context?.getString(R.string.comment_deep_institute_count, profileCount)
                }
            }
        }
    }

    private fun applyNoMoreDataState(tab: Int) {
        // For example, if the articles ran out (true) and the viewpoints did not (false),
        // switching to the viewpoint tab sets `setNoMoreData(false)`.
        val noMore = if (tab == TAB_ARTICLE) articleNoMoreData else viewNoMoreData
        mBinding.c.setNoMoreData(noMore)
    }

    private fun loadMoreCurrentTab() {
        // The load-more gesture calls `onRefreshEnd` on the current child; positions other than 0
        // and 1 are ignored.
        when (mBinding.g.currentItem) {
            TAB_ARTICLE -> (articleFragment as? ArticleListView)?.onRefreshEnd()
            TAB_VIEW -> (viewFragment as? AttitudeSelectionView)?.onRefreshEnd()
        }
    }

    private fun refreshCurrentTab() {
        val targetView: ScrollableListView? = when (mBinding.g.currentItem) {
            TAB_ARTICLE -> articleFragment as? ArticleListView
            TAB_VIEW -> viewFragment as? AttitudeSelectionView
            else -> null
        }
        // The list jumps to the top without animation before the child starts its refresh.
        targetView?.scrollToPosition(0, false)

        targetView?.onRefreshStart()

    }

    private fun startAutoRefresh() {
        mBinding.c.apply {
            setEnableRefresh(true)
            // Only the animation is triggered here; the reload comes from the caller, such as
            // `setArticleType` in the filter popup.
            autoRefreshAnimationOnly()
        }
    }

    private fun updateNoMoreData(noMoreData: Boolean) {
        // The flag is keyed by the current item at callback time, not by the child that sent it.
        when (mBinding.g.currentItem) {
            TAB_ARTICLE -> articleNoMoreData = noMoreData
            TAB_VIEW -> viewNoMoreData = noMoreData
        }
    }

    override fun onResume() {
        super.onResume()
        if (needInitView) {
            initView()
            needInitView = false
        }
        // Set on every resume. It posts `ShowAnimationEvent(true)` whenever `b` reports a nonzero
        // scroll state, and false otherwise.
        mBinding?.b?.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            EventBus.getDefault().post(ShowAnimationEvent(scrollState != 0))
        }
    }

    override fun setShowAnimation(show: Boolean) {
        // The `show` argument is not read: every call enables refresh and starts a full auto
        // refresh.
        mBinding?.c?.apply {
            setEnableRefresh(true)
            autoRefresh()
        }
    }

    /**
     * With this behavior, only the visible page reaches the RESUMED state.
     */
    inner class TopicStockDeepPageAdapter :
        FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return if (singleTabMode) 1 else 2
        }

        override fun getItem(position: Int): Fragment {
            // Children are cached in the host's fields, so each repeat call returns the same
            // instance. Refresh callbacks and filter changes then reach the page the pager holds.
            return if (position == TAB_ARTICLE) {
                if (articleFragment == null) {
                    articleFragment = createArticleFragment()
                }
                articleFragment!!
            } else {
                if (viewFragment == null) {
                    viewFragment = createViewFragment()
                }
                viewFragment!!
            }
        }

        private fun createArticleFragment(): Fragment? {
            return TopicStockArticleFragment.newInstance(
                OPINION_TYPE,
                counterId ?: "",
                stockName ?: "",
                template
            )?.apply {
                // The child's own refresh is switched off, and its results go through the host's
                // listener so that `c` is driven from one place.
                setRefreshEnabled(false, false)
                setOnLoadListener(loadStateListener)
            }
        }

        private fun createViewFragment(): Fragment? {
            // Gets the viewpoint child its timestamp, defaulting to "0" in `initParams`; the
            // article child gets the template instead.
            return com.melritec.libcomment.ui.fragment.TopicStockViewFragment.newInstance(
                "Institute",
                counterId ?: "",
                stockName ?: "",
                firstKlineTimestamp
            )?.apply {
                setRefreshEnabled(false, false)
                setOnLoadListener(loadStateListener)
            }
        }
    }
}
