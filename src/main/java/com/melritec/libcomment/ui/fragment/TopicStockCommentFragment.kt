/*
 * Shows a stock's discussion area as a pager with an article page and a view page, or only the
 * article page for special-template, futures or option counters. Above the pager sit a
 * bullish/bearish ratio panel and a guessing panel. Route injection and initParams supply the
 * arguments. On the first resume, initView builds the views and the Mavericks view model loads
 * data for counterId. Changes to stockTrendData and guessing call bindTrendData and bindGuessing,
 * which pick the visible panel under two config switches. The outer refresh layout passes its
 * gestures to the current child page. Each child reports back through refreshListener, which keeps
 * a no-more-data flag for each tab.
 */
package com.melritec.libcomment.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.drawer.DrawerLayoutBinder
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.android.libui.guideview.GuideStorage
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.melritec.android.libui.scroll.FixedSpeedScroller
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.event.ListScrollStateEvent
import com.melritec.android.mdcomment.export.event.StockNameUpdateEvent
import com.melritec.android.mdcomment.export.inter.DataActionListener
import com.melritec.android.mdcomment.export.inter.TopRefreshable
import com.melritec.android.mdcomment.export.uilib.widget.ChatGptIconView
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.mvvm.PageStateListener
import com.melritec.common.quoteCenter.QuoteCenterHelper
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragTopicStockCommentBinding
import com.melritec.libcomment.ui.widget.OnCallPutClickListener
import com.melritec.libcomment.util.CommentNavigator
import com.melritec.libcomment.viewmodel.TopicStockCommentState
import com.melritec.libcomment.viewmodel.TopicStockCommentViewModel
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import events.TopicTabSwitchEvent
import format.formatCount
import global.longbridge.libpierui.adapter.BaseTabAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.core.view.isVisible
import unnamed.visibleOrGone

/**
 * Function: 个股详情页的主题评论页
 */
@Route(path = "/community/comment_topic_stock_fragment")
class TopicStockCommentFragment : MBaseFragment<FragTopicStockCommentBinding>(), MavericksView, TopRefreshable, DrawerLayoutBinder {

    /**
     * Route-injected, then overwritten by initParams with the bundle value or an empty string; the
     * click handlers treat an empty value as "no stock" and do nothing.
     */
    @Autowired(name = "counter_id") @JvmField
    var counterId: String? = null
    @Autowired(name = "stock_name") @JvmField
    var stockName: String? = null
    /**
     * initParams replaces this with the bundle int, defaulting to 0; it feeds both the
     * special-counter check and Stock.tpl in openStockDetail.
     */
    @Autowired(name = "tpl") @JvmField
    var tpl: Int? = 0 // ARouter's injector reads the field as the default of getInt (null threw)
    @Autowired(name = "first_kline_timestamp") @JvmField
    var firstKlineTimestamp: String? = null // 第一根k线时间戳

    // 特殊标的只展示一个 tab
    private var isSpecialCounter = false
    private var viewInitialized = false // 避免重复初始化

    /**
     * Page index the toggle treats as active; onTabToggleClick, resetToArticleTab and
     * switchToViewTab each keep it in step with the pager.
     */
    private var selectedTab = TAB_ARTICLE
    private var visibleToUser = false
    /**
     * Both pages share one refresh footer, so each page keeps its own no-more-data flag;
     * updateNoMoreData restores the flag when the tabs are switched.
     */
    private var articleNoMoreData = false
    private var viewNoMoreData = false
    /**
     * Supplied through bindDrawerLayout; dragging is enabled only while the scroller is at its
     * top, so dragging the drawer and scrolling the list do not compete.
     */
    private var drawerLayout: VerticalDrawerLayout? = null
    /**
     * Set from the ratio panel's actual visibility after the config gate; bindGuessing shows the
     * panel switch only when this is true.
     */
    private var rateViewVisible = false

    private val viewModel: TopicStockCommentViewModel by fragmentViewModel()

    private val volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    /**
     * Shared by both child pages, which report their load results here.
     */
    private val refreshListener = object : PageStateListener {
        override fun onLoadMoreFinished(noMoreData: Boolean) {
            if (noMoreData) {
                mBinding.refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                mBinding.refreshLayout?.finishLoadMore()
            }

            // The flag is stored for whichever page is current when the callback runs.
            when (mBinding.viewPager?.currentItem) {
                TAB_ARTICLE -> { articleNoMoreData = noMoreData }
                TAB_VIEW -> { viewNoMoreData = noMoreData }
            }
        }

        // The first refresh result also removes the skeleton. Pull-to-refresh is turned off again,
        // so only scrollToTopAndRefresh can turn it on.
        override fun onRefreshFinished(noMoreData: Boolean) {
            SkeletonHelper.hide(mBinding.skeletonContainer)
            mBinding.refreshLayout?.finishRefresh()
            mBinding.refreshLayout?.setEnableRefresh(false)
        }
    }

    private val articleListener = object : DataActionListener {
        override
        fun onAction() {
            openStockDetail()
        }
    }

    /**
     * Looked up through the pager adapter on every access; null before initView sets the adapter
     * or when the item has another type.
     */
    private val articleFragment: TopicStockArticleNewFragment?
        get() = (mBinding.viewPager?.adapter as? TopicStockCommentPageAdapter)?.getItem(TAB_ARTICLE) as? TopicStockArticleNewFragment

    private val viewFragment: TopicStockViewFragment?
        get() = (mBinding.viewPager?.adapter as? TopicStockCommentPageAdapter)?.getItem(TAB_VIEW) as? TopicStockViewFragment

    /**
     * Refreshes the view model only when the posted value is true and the fragment is still
     * attached.
     */
    private fun onCommentRefresh(noRefresh: Boolean) {
        if (noRefresh && isAdded && !isDetached) {
            viewModel.refreshData()
        }
    }

    /**
     * A pull refresh reloads the view model state and reloads the current page from the top.
     */
    private fun onRefreshAction(it: RefreshLayout) {
        viewModel.refreshAll()
        reloadCurrentTab()
    }

    private fun onLoadMoreAction(it: RefreshLayout) {
        refreshCurrentTab()
    }

    /**
     * Leaving the article page needs at least 10 articles: with 7, or with no article page yet
     * (counted as 0), a toast is shown and nothing changes. Going back to articles is always
     * allowed.
     */
    private fun onTabToggleClick(view: View) {
        val tier = articleFragment?.getArticleCount() ?: 0
        if (selectedTab == TAB_ARTICLE && tier < 10) {
            ToastUtils.showToast(R.string.topic_stock_detail_condition_declare)
            return
        }

        selectedTab = if (selectedTab == TAB_ARTICLE) TAB_VIEW else TAB_ARTICLE
        mBinding.tvTabSwitch.isSelected = selectedTab == TAB_VIEW

        // Always equal to selectedTab.
        val targetPage = if (selectedTab == TAB_ARTICLE) {
            TAB_ARTICLE
        } else {
            TAB_VIEW
        }
        // The footer state is restored before the page changes, so the footer matches the page
        // that is about to appear.
        updateNoMoreData(targetPage)
        mBinding.viewPager.setCurrentItem(targetPage, true)
    }

    private fun onStockDetailButtonClick(view: View) {
        openStockDetail()
    }

    /**
     * The value passed on is the stored no-more-data flag for the target page.
     */
    private fun updateNoMoreData(targetPage: Int) {
        val hasData = if (targetPage == TAB_ARTICLE) {
            articleNoMoreData
        } else {
            viewNoMoreData
        }
        mBinding.refreshLayout?.setNoMoreData(hasData)
    }

    /**
     * Invoked by the load-more gesture, so it asks the current page for its next batch.
     */
    private fun refreshCurrentTab() {
        when (mBinding.viewPager?.currentItem) {
            TAB_ARTICLE -> {
                articleFragment?.loadMore()
            }
            TAB_VIEW -> {
                viewFragment?.loadMore()
            }
        }
    }

    /**
     * Switches without animation; does nothing when articles are already shown.
     */
    private fun resetToArticleTab() {
        if (selectedTab != TAB_ARTICLE) {
            selectedTab = TAB_ARTICLE
            mBinding.tvTabSwitch?.isSelected = false
            mBinding.viewPager?.setCurrentItem(TAB_ARTICLE, false)
        }
    }

    /**
     * Does nothing without a counter id. tpl is written as a string when present; otherwise the
     * Stock keeps its own default.
     */
    private fun openStockDetail() {
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        val stock = Stock()
        stock.counter_id = counterId
        stock.name = stockName ?: ""
        stock.tpl = tpl?.toString() ?: stock.tpl
        CommentNavigator.openStockPost(activity, stock, null, "\u8ba8\u8bba", "\u4e2a\u80a1\u8be6\u60c5\u9875")
    }

    /**
     * The visibility check keeps special counters, whose toggle is INVISIBLE and whose adapter has
     * one page, from being asked for page 1.
     */
    private fun switchToViewTab() {
        if (selectedTab != TAB_VIEW && mBinding.tvTabSwitch?.visibility == View.VISIBLE) {
            selectedTab = TAB_VIEW
            mBinding.tvTabSwitch?.isSelected = true
            mBinding.viewPager?.setCurrentItem(TAB_VIEW, false)
        }
    }

    /**
     * A newly created topic belongs in the article list, so the article page is brought back into
     * view.
     */
    private fun onTopicCreated(article: Article) {
        if (isAdded && !isDetached) {
            resetToArticleTab()
        }
    }

    /**
     * Any non-zero scroll state counts as scrolling. This fragment also receives the posted event
     * and fades its floating button.
     */
    private fun onScrollChanged(view: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
        drawerLayout?.setEnableDrag(mBinding.scrollerLayout?.isScrollTop ?: false)
        EventBus.getDefault().post(ListScrollStateEvent(scrollState != 0))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindTrendData() {
        // Reads the current state synchronously, so it can run from initView as well as from the
        // state observer.
        withState(viewModel) { state ->
            val trendData = state.stockTrendData
            if (trendData != null) {
                // Example: call 3 and put 0 give a total of 3, so the ratio panel is shown; call 0
                // and put 0 hide it. The flag is posted either way.
                if (trendData.put + trendData.call > 0) {
                    updateRateViewVisibility(true)
                    mBinding.declareRateView?.setData(trendData.call, trendData.put)
                    rateViewVisible = mBinding.declareRateView?.isVisible == true
                    AppUtils.postEvent("has_stock_view_ratio", true)
                } else {
                    updateRateViewVisibility(false)
                    AppUtils.postEvent("has_stock_view_ratio", false)
                }

                // Fills the stand text with the star count and the call+put total, each passed
                // through formatCount(1).
                mBinding.tvStandCount?.text = context?.getString(
                    R.string.stock_detail_person_count_to_take_a_stand,
                    trendData.stock_star_count.formatCount(1),
                    (trendData.put + trendData.call).formatCount(1)
                )

                // Runs after the ratio panel is set, so a valid guess can take the panel slot over
                // and see rateViewVisible.
                bindGuessing()

                // 更新看涨/看跌状态时同时判断新手引导
                if (mBinding.declareRateView?.isVisible == true && mBinding.declareActivityView?.isVisible == false) {
                    showDeclareGuideIfVisible()
                }
            } else {
                updateRateViewVisibility(false)
            }
        }
    }

    /**
     * Scrolls the current page to the top without animation, then refreshes it.
     */
    private fun reloadCurrentTab() {
        when (mBinding.viewPager?.currentItem) {
            TAB_ARTICLE -> {
                val fragment = articleFragment
                if (fragment != null) {
                    fragment.scrollToPosition(0, false)
                    fragment.refresh()
                }
            }
            TAB_VIEW -> {
                val fragment = viewFragment
                if (fragment != null) {
                    fragment.scrollToPosition(0, false)
                    fragment.refresh()
                }
            }
        }
    }

    /**
     * A guess counts only when its id is non-empty and not "0". A valid guess replaces the ratio
     * panel with the guessing panel. The switch appears only if the ratio panel had been visible.
     * With the config on and no valid guess, nothing changes here.
     */
    private fun bindGuessing() {
        withState(viewModel) { state ->
            if (ConfigManager2.getInstance().isEnabled("predict_price_trends")) {
                val data = state.guessing
                data?.guess?.id?.takeIf { it.isNotEmpty() && it != "0" }?.let {
                    mBinding.declareActivityView?.setData(data, lifecycle)
                    updateDeclareViewVisibility(true)
                    updateRateViewVisibility(false)

                    if (rateViewVisible) {
                        mBinding.llGuessSwitch?.visibleOrGone(true)
                        // Each tap swaps which of the two panels is shown and updates the switch
                        // label to match.
                        mBinding.llGuessSwitch?.setOnClickListener {
                            if (mBinding.declareRateView?.isVisible == true) {
                                updateRateViewVisibility(false)
                                updateDeclareViewVisibility(true)
                                mBinding.tvGuessSwitch.text = resources.getString(R.string.comment_guess_switch_old)
                            } else {
                                updateRateViewVisibility(true)
                                updateDeclareViewVisibility(false)
                                mBinding.tvGuessSwitch.text = resources.getString(R.string.comment_guess_switch_new)
                            }
                        }
                    } else {
                        mBinding.llGuessSwitch?.visibleOrGone(false)
                    }
                }
            } else {
                mBinding.declareActivityView?.visibleOrGone(false)
                mBinding.llGuessSwitch?.visibleOrGone(false)
            }
        }
    }

    /**
     * Shows the guide only while the fragment is visible and the ratio panel is on screen, and
     * only until its storage key is recorded. It is posted so the panel has been measured first.
     */
    private fun showDeclareGuideIfVisible() {
        if (visibleToUser && mBinding?.declareRateView?.visibility == View.VISIBLE) {
            if (!GuideManager.getInstance()
                    .isGuideShown("stock_detail_declare_guide_comment_2")
            ) {
               mBinding.declareRateView?.post {
                    showDeclareGuide()
                }
            }
        }
    }

    /**
     * A top padding equal to the panel height places the bubble below the panel. The key is stored
     * before showing, so the guide is not queued again.
     */
    private fun showDeclareGuide() {
        val height = mBinding.declareRateView?.height ?: 0
        mBinding.guidePopView?.setPadding(0, height, 0, 0)
        GuideStorage.getInstance().putBoolean("stock_detail_declare_guide_comment_2", true)
        mBinding.guidePopView?.setView(getString(R.string.stock_declare_guide_bullish_or_bearish), R.anim.guide_view_in_top_center)
        val task = DialogTask.Builder()
            .IDialog(mBinding.guidePopView)
            .popupInsertType(0)
            .priority("P-480")
            .build()
        DialogManager.getInstance().show(task)
    }

    /**
     * With the config switch off, the ratio panel stays hidden whatever show is.
     */
    private fun updateRateViewVisibility(show: Boolean) {
        if (ConfigManager2.getInstance().isEnabled("stock_st_overview_viewspoints")) {
            mBinding.declareRateView?.visibleOrGone(show)
        } else {
            mBinding.declareRateView?.visibleOrGone(false)
        }
    }

    /**
     * Same gate for the guessing panel, under its own config key.
     */
    private fun updateDeclareViewVisibility(show: Boolean) {
        if (ConfigManager2.getInstance().isEnabled("predict_price_trends")) {
            mBinding.declareActivityView?.visibleOrGone(show)
        } else {
            mBinding.declareActivityView?.visibleOrGone(false)
        }
    }

    /**
     * Has one page for special counters, otherwise two. Position 0 builds the article page and any
     * other position builds the view page.
     */
    inner class TopicStockCommentPageAdapter : BaseTabAdapter(childFragmentManager, 1) {
        override fun getCount(): Int {
            if (isSpecialCounter) {
                return 1
            }
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == TAB_ARTICLE) {
                createArticleFragment()
            } else {
                createViewFragment()
            }
        }

        private fun createArticleFragment(): Fragment {
            // An empty counter id is passed when none is set; the article page reports to
            // refreshListener and opens the stock post through articleListener.
            val fragment = TopicStockArticleNewFragment.newInstance(TOPIC_TYPE_STOCK, counterId ?: "")
            fragment.setListener(refreshListener)
            fragment.setDataActionListener(articleListener)
            return fragment
        }

        private fun createViewFragment(): Fragment {
            // The view page takes the stock name and first k-line timestamp as they are at
            // creation; later name updates do not reach it.
            val fragment = TopicStockViewFragment.newInstance("Member", counterId ?: "", stockName ?: "", firstKlineTimestamp)
            fragment.setListener(refreshListener)
            return fragment
        }
    }

    /**
     * Stored for the scroll callbacks, which turn drawer drag on and off.
     */
    override fun bindDrawerLayout(drawerLayout: VerticalDrawerLayout?) {
        this.drawerLayout = drawerLayout
    }

    /**
     * Switches after a 50 ms post on the view; if there is no view, nothing is scheduled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeToTopicTab(data: TopicTabSwitchEvent) {
        this.view?.postDelayed({ switchToViewTab() }, 50)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_topic_stock_comment
    }

    override fun getSensorPageName(): String {
        return "lb_stock_posts_drawer"
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initObserver() {
        // UniqueOnly limits this to one subscription per key. Binding errors are swallowed so a
        // bad state cannot crash the page.
        viewModel.onEach(TopicStockCommentState::stockTrendData, UniqueOnly("stockTrendData")) {
            if (!isDetached && isAdded) {
                try {
                    bindTrendData()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        // Bound to this fragment's lifecycle, so events stop once it is destroyed.
        LiveEventBus.get("comment_refresh_data", Boolean::class.javaObjectType).observe(
            this
        ) { noRefresh -> onCommentRefresh(noRefresh) }

        viewModel.onEach(TopicStockCommentState::guessing, UniqueOnly("guessing")) {
            if (!isDetached && isAdded) {
                try {
                    bindGuessing()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    /**
     * Missing arguments become "", "0" and 0. isSpecialCounter is computed here, and initView and
     * the adapter's page count both read it later.
     */
    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        stockName = bundle?.getString("stock_name") ?: ""
        firstKlineTimestamp = bundle?.getString("first_kline_timestamp") ?: "0"
        counterId = bundle?.getString("counter_id") ?: ""
        tpl = bundle?.getInt("tpl", 0) ?: 0
        isSpecialCounter = CommonConst.isSpecialTpl(tpl ?: 0) ||
                QuoteCenterHelper.isFuturesCounter(counterId) ||
                QuoteCenterHelper.isOptionCounter(counterId)
    }

    /**
     * Builds the views only while attached. Refresh starts disabled and load-more starts enabled.
     */
    fun initView() {
        if (!isDetached && isAdded) {
            val header = TopRefreshHeader(context)
            header.setPrimaryColor(Color.TRANSPARENT)
            mBinding.refreshLayout.setRefreshHeader(header)
            mBinding.refreshLayout.setEnableRefresh(false)
            mBinding.refreshLayout.setEnableLoadMore(true)
            mBinding.refreshLayout.setOnRefreshListener { layout -> onRefreshAction(layout) }
            mBinding.refreshLayout.setOnLoadMoreListener { layout -> onLoadMoreAction(layout) }
            mBinding.refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
                // Feeds the footer's drag offset to the scroller's sticky offset, so the sticky
                // header follows the footer while it is pulled.
                override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                    mBinding.scrollerLayout.stickyOffset = offset
                }
            })
            mBinding.declareRateView?.setOnCallPutClickListener(object : OnCallPutClickListener {
                // Put opens a trend post with trend "2" and call with "1"; both do nothing without
                // a counter id.
                override fun onPutClick(view: View?, put: Float?) {
                    if (TextUtils.isEmpty(counterId)) {
                        return
                    }
                    val stock = QuoteCenterHelper.createStock(counterId, stockName ?: "")
                    stock.trend = "2"
                    CommentNavigator.openTrendPost(getActivity(), stock, null, "\u8ba8\u8bba")
                }

                override fun onCallClick(view: View?, call: Float?) {
                    if (TextUtils.isEmpty(counterId)) {
                        return
                    }
                    val stock = QuoteCenterHelper.createStock(counterId, stockName ?: "")
                    stock.trend = "1"
                    CommentNavigator.openTrendPost(getActivity(), stock, null, "\u8ba8\u8bba")
                }
            })

            if (isSpecialCounter) {
                // INVISIBLE rather than GONE, so the toggle keeps its layout space.
                mBinding.tvTabSwitch.visibility = View.INVISIBLE
            } else {
                mBinding.tvTabSwitch.visibility = View.VISIBLE
                mBinding.tvTabSwitch.isSelected = selectedTab == TAB_VIEW
                mBinding.tvTabSwitch.setOnClickListener { view -> onTabToggleClick(view) }
            }
            // The adapter is created after isSpecialCounter is known, so its page count is already
            // fixed.
            mBinding.viewPager.adapter = TopicStockCommentPageAdapter()
            FixedSpeedScroller.setViewPagerScrollSpeed(mBinding.viewPager, 1000)
            mBinding.floatingButton.visibility = View.VISIBLE
            mBinding.floatingButton.setOnClickListener { view -> onStockDetailButtonClick(view) }
            // Binds state that may have arrived before the views existed.
            bindTrendData()
        }
    }

    override fun initViews() {
        // The floating button's bottom margin is 20 dp when the callback gets false and 80 dp when
        // it gets true.
        val mChatGptIconViewCallback: (Boolean) -> Unit = {
            val layoutBottom = if (!it) dp2px(20) else dp2px(80)
            mBinding?.floatingButton?.let { floatingFacadeView ->
                floatingFacadeView.layoutParams = (floatingFacadeView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = layoutBottom
                    }
            }
        }

        ChatGptIconView.checkEnabled(mChatGptIconViewCallback)
    }

    /**
     * Rendering is driven by the onEach observers, so no full re-render is needed.
     */
    override fun invalidate() {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so topic creation is observed for the whole fragment lifecycle.
        LiveEventBus.get("topic_create", Article::class.java).observe(this
        ) { article -> onTopicCreated(article) }
    }

    /**
     * Becoming visible may be the moment the declare guide can appear.
     */
    override fun onFragmentVisibleChange(visibleToUser: Boolean) {
        super.onFragmentVisibleChange(visibleToUser)
        this.visibleToUser = visibleToUser
        showDeclareGuideIfVisible()
    }

    override fun onPause() {
        super.onPause()
        // The listener is removed while paused and added again in onResume.
        mBinding.scrollerLayout?.setOnVerticalScrollChangeListener(null)
    }

    override fun onResume() {
        super.onResume()
        val logService = ServiceRouter.volcengineService()
        // The first resume shows the skeleton, builds the views and starts loading. If initView
        // throws, the error is logged and reported with both lifecycle states. Loading still
        // starts, and the flag is still set, so the first-resume block never runs again.
        if (!viewInitialized) {
            SkeletonHelper.show(mBinding.skeletonContainer, R.layout.comment_dynamic_news_list_skeleton)
            try {
                initView()
            } catch (exp: Exception) {
                logService.log("TopicStockCommentFragment initView", exp.message.orEmpty())

                val m1 = lifecycle?.currentState?.toString()
                val m2 = mBinding?.lifecycleOwner?.lifecycle?.currentState?.toString()
                val message = "Fragment lifecycle:$m1,  mBinding lifecycle:$m2"
                logService.log("TopicStockCommentFragment initView", message)
                logService.reportCustomErr("${exp.message}   $message", "TopicStockCommentFragment initView error", exp)
            }
            viewModel.loadData(counterId)
            viewInitialized = true
        }

        mBinding?.scrollerLayout?.setOnVerticalScrollChangeListener { view, scrollY, oldScrollY, scrollState ->
            onScrollChanged(view, scrollY, oldScrollY, scrollState)
        }
        // The scroll position may have changed while paused, so drawer drag is re-evaluated.
        drawerLayout?.setEnableDrag(mBinding.scrollerLayout?.isScrollTop ?: false)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so EventBus delivers only while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockNameUpdate(event: StockNameUpdateEvent?) {
        // Null or empty names are ignored, so the current name is kept.
        if (TextUtils.isEmpty(event?.stockName)) {
            return
        }
        this.stockName = event!!.stockName!!
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTCLVScrollStateChanged(event: ListScrollStateEvent) {
        // Fades the floating button to 0.6 while any list is scrolling, and only while the button
        // is shown.
        if (mBinding?.floatingButton?.visibility == View.VISIBLE) {
            mBinding?.floatingButton?.alpha = if (event.isScrolling) 0.6f else 1f
        }
    }

    override fun scrollToTopAndRefresh(canSmoothScroll: Boolean) {
        if (mBinding != null) {
            // Scrolls to the top block when the scroller is not already at its top.
            if (mBinding.scrollerLayout != null && !mBinding.scrollerLayout.isScrollTop) {
                mBinding.clTop?.let { mBinding.scrollerLayout.scrollToChildWithOffset(it, 0) }
            }

            // Refresh is enabled only for this call; onRefreshFinished disables it again.
            if (canSmoothScroll) {
                mBinding.refreshLayout?.setEnableRefresh(true)
                mBinding.refreshLayout?.autoRefresh()
            }
        }
    }

    companion object {
        private const val TOPIC_TYPE_STOCK = "stock_topic"
        private const val TAB_ARTICLE = 0
        private const val TAB_VIEW = 1
    }
}
