/*
 * Shows the live index page: a banner of live items, a row of category tabs and a ViewPager of
 * per-category child fragments, all inside a pull-to-refresh layout. The Mavericks view model
 * drives it through three subscriptions: banner lives, categories and the data request status. On
 * the first onResume it shows a skeleton and requests the banner and the categories. A completed
 * request hides the skeleton, and a successful one marks lives as read once per reset cycle.
 * Pull-refresh and load-more go to the currently shown child fragment, which reports back through
 * LiveEventBus keys, while EventBus page events reset the read flag or scroll to the top.
 */
package com.melritec.libnews.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.event.DynamicTabScrollTopEvent
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.LiveUnReadEntity
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.LiveReadManager
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.common.utils.track.TrackHelper
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.ListUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.NewsFragmentLiveIndexBinding
import com.melritec.libnews.entity.LiveCategory
import com.melritec.libnews.ui.adapter.NewsLiveIndexFragmentAdapter
import com.melritec.libnews.uiLib.LiveBannerBinder
import com.melritec.libnews.viewmodel.NewsLiveIndexFragmentViewModel
import com.melritec.libnews.viewmodel.NewsLiveIndexState
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import event.MainPageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources
import unnamed.visibleIf

@Route(path = "/news_live/index")
class NewsLiveIndexFragment : MBaseFragment<NewsFragmentLiveIndexBinding>(), MavericksView {

    /**
     * Guards the first-load block in onResume, so the skeleton and the initial requests run once
     * per fragment instance.
     */
    private var hasLoaded = false

    /**
     * Set after postUnreadUpdate marks lives as read. onJump clears it on a refresh or reselect
     * event, so the next successful load posts again.
     */
    private var unreadSent: Boolean = false
    /**
     * Created and added to the ViewPager only once, although setupViewPager runs again on every
     * categories emission, so listeners never pile up.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Copy of the last banner list shown. It is compared by checkListChanged and indexed by the
     * banner click handler.
     */
    private val liveEntities = arrayListOf<LiveEntity>()
    private val viewModel: NewsLiveIndexFragmentViewModel by fragmentViewModel()

    override fun getLayoutId(): Int = R.layout.news_fragment_live_index

    override fun getSensorPageName(): String = "lb_content_live_category"

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // UniqueOnly with a fixed id stops an already delivered value from being delivered again
        // when the lifecycle restarts.
        viewModel.onEach(NewsLiveIndexState::bannerLives, UniqueOnly("bannerLives")) { list ->
            if (!isDetached && isAdded) {
                if (!list.isNullOrEmpty()) {
                    // An unchanged list returns early, skipping both the banner rebuild and
                    // updateEmptyState, because nothing visible changes.
                    if (checkListChanged(liveEntities, list)) {
                        liveEntities.clear()
                        liveEntities.addAll(list)
                        mBinding.liveBanner.visibility = View.VISIBLE
                        mBinding.bannerHeader.visibility = View.VISIBLE
                        mBinding.liveBanner.create(list)
                    } else return@onEach
                } else {
                    // A null or empty list hides the banner and its header.
                    mBinding.liveBanner.visibility = View.GONE
                    mBinding.bannerHeader.visibility = View.GONE
                }
                updateEmptyState()
            }
        }
        viewModel.onEach(NewsLiveIndexState::categories, UniqueOnly("categories")) { categories ->
            if (!isDetached && isAdded) {
                showCategoryTabs(categories)
                // Uses the same title filter as showCategoryTabs, so tab index i and page index i
                // point at the same category.
                setupViewPager(categories?.filter { !TextUtils.isEmpty(it.title) })
                updateEmptyState()
            }
        }
        viewModel.onEach(NewsLiveIndexState::dataRequest, UniqueOnly("dataRequest")) { request ->
            if (!isDetached && isAdded) {
                // Success and Fail both end the skeleton and the refresh spinner. Other request
                // states leave them running.
                if (request is Success<*> || request is Fail<*>) {
                    SkeletonHelper.hide(mBinding.contentLayout)
                    mBinding.refreshLayout.finishRefresh()
                }
                if (request is Success<*>) {
                    postUnreadUpdate()
                }
            }
        }
        // Booking changes posted under this key patch the matching banner item while the view
        // lifecycle is alive.
        AppUtils.observe(viewLifecycleOwner,
                "news_live_subscribe",
                LiveEntity::class.java,
                Observer<LiveEntity> {
                    updateBookedState(it)
                })
        // Child category fragments report load completion and has-more state over these
        // LiveEventBus keys, since the refresh footer belongs to this fragment.
        LiveEventBus.get("news_live_load_finish", Boolean::class.javaObjectType).observe(this, Observer {
            finishRefreshing(it)
        })

        LiveEventBus.get("news_live_has_more", Boolean::class.javaObjectType).observe(this, Observer {
            setHasMoreData(it)
        })
    }

    override fun initViews() {
        mBinding.refreshLayout.setEnableRefresh(true)
        mBinding.refreshLayout.setOnRefreshListener {
            onPullRefresh(it)
        }
        mBinding.refreshLayout.setOnLoadMoreListener {
            onLoadMore(it)
        }
        // While the footer is dragged, its offset is passed to the sticky layout, and the footer
        // background shows only while the offset is positive.
        mBinding.refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
            }

            override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                mBinding.stickyScrollLayout.setStickyOffset(offset)
                mBinding.footerBackground.visibleIf(offset > 0)
            }
        })
        // The empty view button goes through autoRefresh, which ends in onPullRefresh.
        mBinding.emptyView.setShowButtonClick {
            mBinding.refreshLayout.autoRefresh()
        }
        initBanner()
        // Unregistering first keeps a repeated initViews call from registering twice, which
        // EventBus rejects with an exception.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    /**
     * 标记直播已读并发送未读数更新
     */
    private fun postUnreadUpdate() {
        // Runs at most once per reset and only while visible. It moves the read and tip marks to
        // the latest mark, saves them, then posts an unread update to the main page.
        if (!unreadSent && isFragmentVisible) {
            LiveReadManager.getInstance().setReadMark(LiveReadManager.getInstance().getLatestMark())
            LiveReadManager.getInstance().setTipMark(LiveReadManager.getInstance().getLatestMark())
            LiveReadManager.getInstance().save()
            EventBus.getDefault().post(MainPageEvent(LiveUnReadEntity()))
            unreadSent = true
        }
    }

    /**
     * Compares the lists position by position. A size difference, or any listed field differing at
     * the same index, counts as changed. For example, the same ids with one isBooked flipped
     * returns true, while equal lists, including two empty ones, return false.
     */
    private fun checkListChanged(oldList: List<LiveEntity>, newList: List<LiveEntity>): Boolean {
        if (oldList.size != newList.size) return true
        oldList.indices.forEach { i ->
            if (oldList[i].id != newList[i].id
                    || oldList[i].isBooked != newList[i].isBooked
                    || oldList[i].status != newList[i].status
                    || oldList[i].red_envelop_flag != newList[i].red_envelop_flag
                    || oldList[i].started_at != newList[i].started_at
                    || !TextUtils.equals(oldList[i].cover, newList[i].cover)
                    || !TextUtils.equals(oldList[i].title, newList[i].title)
                    || !TextUtils.equals(oldList[i].user?.name, newList[i].user?.name)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Left empty because rendering happens in the onEach subscriptions in initObserver.
     */
    override fun invalidate() {}

    override fun onResume() {
        super.onResume()
        LbTrackerManager.trackPageStart("20070", "1001")
        ArticleTracker.pageShow()
        // Restarts autoplay only when the banner is visible, matching the stopLoop in onPause.
        if (mBinding.liveBanner.visibility == View.VISIBLE) {
            mBinding.liveBanner.startLoop()
        }
        // The skeleton covers the content until the dataRequest subscription sees Success or Fail.
        if (!hasLoaded) {
            SkeletonHelper.show(mBinding.contentLayout, R.layout.comment_dynamic_live_list_skeleton)
            viewModel.requestBannerLive(false)
            viewModel.requestLiveCategories(false)

            hasLoaded = true
            // Also applied from applySkin, so a skin change resolves the drawable again.
            applyTopBackground()
        }
    }

    override fun applySkin() {
        super.applySkin()
        applyTopBackground()
    }

    private fun applyTopBackground() {
        mBinding.contentLayout.background = SkinCompatResources.getDrawable(requireContext(), R.drawable.common_sp_front_color1_top_r16)
    }

    private fun updateEmptyState() {
        var isDataEmpty = false
        // withState reads the state synchronously. The empty view shows only when both banner
        // lives and categories are empty.
        withState(viewModel) { isDataEmpty = ListUtils.isEmpty(it.bannerLives) && ListUtils.isEmpty(it.categories) }
        if (isDataEmpty) {
            mBinding.emptyView.visibility = View.VISIBLE
        } else {
            mBinding.emptyView.visibility = View.GONE
        }
    }

    private fun initBanner() {
        // Each banner page gets a binder built with an 8dp value and a placeholder resource id
        // resolved for the current skin.
        mBinding.liveBanner.setHolderCreator { LiveBannerBinder(DensityUtils.dp2px(8f), SkinCompatResources.getTargetResId(requireContext(), R.mipmap.market_find_toutiao_banner)) }
        mBinding.liveBanner.setIndicatorStyle(2)
                .setIndicatorHeight(DensityUtils.dp2px(3f))
                .setIndicatorWidth(DensityUtils.dp2px(6f))
                .setIndicatorMargin(DensityUtils.dp2px(2f), 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f))
        mBinding.liveBanner.setOnPageClickListener { position ->
            if (!CollectionUtils.isEmpty(liveEntities) && liveEntities.size > position) {
                liveEntities.safeGet(position)?.let { live ->
                    ServiceRouter.liveDetail(live.id).navigation(requireActivity())
                    LbTrackerManager.trackClick("20070", 1, "${live.id}")
                    TrackHelper.trackClick("${live.id}", "动态直播", "直播", null, null)
                }
            }
        }
        val pagerLayoutParams = mBinding.liveBanner.layoutParams
        // The width is the screen width minus 40dp, and the height keeps a 16:9 ratio. For
        // example, a 1080px-wide screen at density 3 gives 1080 − 120 = 960 wide and 960 × 9 / 16
        // = 540 high.
        val screenWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(40f)
        val calculatedHeight = screenWidth * 9 / 16
        pagerLayoutParams.width = screenWidth
        pagerLayoutParams.height = calculatedHeight
    }

    private fun showCategoryTabs(categories: List<LiveCategory>?) {
        val validCategories = categories?.filter { !TextUtils.isEmpty(it.title) }
        if (validCategories.isNullOrEmpty()) {
            mBinding.noticeCheckedRvTabView.visibility = View.GONE
            return
        }

        mBinding.noticeCheckedRvTabView.visibility = View.VISIBLE
        val items = validCategories.map { it.title }
        // A tab selection moves the ViewPager. The reverse direction is handled by onPageSelected
        // in setupViewPager.
        mBinding.noticeCheckedRvTabView.initData(items, 0) { index ->
            mBinding.viewPager.currentItem = index
        }
    }

    /**
     * 设置ViewPager adapter
     */
    private fun setupViewPager(categories: List<LiveCategory>?) {
        // Null or empty categories keep whatever adapter is already set.
        if (categories.isNullOrEmpty()) return
        // Only the visible page is resumed, yet offscreenPageLimit equals the page count, so every
        // page stays created when switching tabs.
        val adapter = NewsLiveIndexFragmentAdapter(categories, childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        mBinding.viewPager.offscreenPageLimit = categories.size
        mBinding.viewPager.adapter = adapter
        if (pageChangeListener == null) {
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    mBinding.noticeCheckedRvTabView.setCheckedPosition(position)
                    val current = ((mBinding.viewPager.adapter as? NewsLiveIndexFragmentAdapter)?.getFragment(position) as? NewsLiveIndexCategoryFragment)
                    // The shared footer's no-more flag follows the newly selected page. A missing
                    // or non-category fragment counts as having no more data.
                    mBinding.refreshLayout.setNoMoreData(current?.hasMore() != true)
                }
            }
            pageChangeListener?.let { mBinding.viewPager.addOnPageChangeListener(it) }
        }
    }

    private fun updateBookedState(liveEntity: LiveEntity) {
        // Updates isBooked on the first banner item with the same id. The inline forEach lets
        // return leave updateBookedState at that match.
        mBinding.liveBanner.getList().forEach { b ->
            (b as? LiveEntity)?.run {
                if (this.id == liveEntity.id) {
                    this.isBooked = liveEntity.isBooked
                    return
                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    private fun onPullRefresh(it: RefreshLayout) {
        // The banner always reloads, categories are refetched only when the state holds none, and
        // then the current page refreshes itself.
        viewModel.requestBannerLive(true)
        withState(viewModel) { state ->
            if (ListUtils.isEmpty(state.categories)) {
                viewModel.requestLiveCategories(true)
            }
        }
        (mBinding.viewPager.adapter as? NewsLiveIndexFragmentAdapter)?.getFragment(mBinding.viewPager.currentItem)?.let { fragment ->
            (fragment as? NewsLiveIndexCategoryFragment)?.refresh()
        }
    }

    /**
     * 上拉加载
     */
    private fun onLoadMore(it: RefreshLayout) {
        (mBinding.viewPager.adapter as? NewsLiveIndexFragmentAdapter)?.getFragment(mBinding.viewPager.currentItem)?.let {
            (it as? NewsLiveIndexCategoryFragment)?.loadMore()
        }
    }

    /**
     * Ends both the header and footer animations; the passed value does not change this.
     */
    private fun finishRefreshing(result: Boolean) {
        mBinding.refreshLayout.finishRefresh()
        mBinding.refreshLayout.finishLoadMore()
    }

    private fun setHasMoreData(result: Boolean) {
        // true from a child means more pages exist, so the no-more flag is its negation.
        mBinding.refreshLayout.setNoMoreData(!result)
    }

    override fun onPause() {
        super.onPause()
        mBinding.liveBanner.stopLoop()
        LbTrackerManager.trackPageEnd("20070", "1002")
        ArticleTracker.pageHide("直播")
        // Ends any running refresh or load-more animation when the page leaves the foreground.
        mBinding.refreshLayout.finishRefresh()
        mBinding.refreshLayout.finishLoadMore()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJump(event: MainPageEvent?) {
        // A refresh and a reselect both re-arm postUnreadUpdate for the next successful load.
        if (event?.isRefresh() == true) {
            unreadSent = false
        } else if (event?.isReselect() == true) {
            unreadSent = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsIconChange(event: DynamicTabScrollTopEvent) {
        if (lifecycle.currentState != Lifecycle.State.RESUMED || mBinding.viewPager == null && mBinding.viewPager.adapter == null) {
            return
        }

        val currentAdapter =
                ((mBinding.viewPager.adapter as? NewsLiveIndexFragmentAdapter)?.getFragment(mBinding.viewPager.currentItem) as? NewsLiveIndexCategoryFragment)
        // Type 3 scrolls both the current page and the sticky layout to the top, then starts a
        // refresh. Type 2 only scrolls the current page.
        if (3 == event.type) {
            currentAdapter?.scrollToTop()
            mBinding.stickyScrollLayout.scrollToChildWithOffset(mBinding.liveBanner, 0)
            mBinding.refreshLayout.finishLoadMore()
            mBinding.refreshLayout.autoRefresh()
        } else if (2 == event.type) {
            currentAdapter?.scrollToTop()
        }
    }
}
