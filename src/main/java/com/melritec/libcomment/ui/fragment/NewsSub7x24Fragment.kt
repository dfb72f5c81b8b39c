/*
 * Shows a market-filtered 7x24 flash news list backed by a Mavericks view model, with Epoxy
 * building the rows and a SmartRefresh layout handling pull-to-refresh and load-more. On the first
 * onResume, market configs are read from the ConfigManager cache, or a config listener is
 * registered to retry later. The last saved market is restored, the selector is built, and
 * updateList pushes the filter to the view model. State changes rebuild the rows in invalidate,
 * and the dataRequest observer closes the refresh UI and the skeleton. Articles pushed over
 * LiveEventBus are only counted into a "new items" banner, and tapping the banner triggers a
 * refresh.
 */
package com.melritec.libcomment.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.inter.ScrollableListView
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.kotlin.extends_.toTimestamp
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.StockTextUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.ListUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.NewsFragmentDynamicNewsSub7x24Binding
import com.melritec.libcomment.entity.News7x24MarketConfig
import com.melritec.libcomment.ui.view.Post7x24ItemModel_
import com.melritec.libcomment.util.ArticleDedupHelper
import com.melritec.libcomment.util.ArticleEpoxyHelper
import com.melritec.libcomment.viewmodel.CommonArticleListState
import com.melritec.libcomment.viewmodel.CommonArticleListViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.scwang.smart.refresh.layout.api.RefreshLayout
import prefs.AppPreferences
import dateformat.PublishTimeFormatter
import epoxymodels.EmptyStateModels

@Route(path = "/community/news_sub_7x24_fragment")
class NewsSub7x24Fragment : MBaseFragment<NewsFragmentDynamicNewsSub7x24Binding>(),
    MavericksView,
    ScrollableListView,
    StayTrackable {
    /**
     * MARKET_LAST_CHECKED_KEY is the preferences key holding the selected market key across
     * sessions, and MARKET_ALL is compared case-insensitively in matchesFilter.
     */
    companion object {
        const val MARKET_LAST_CHECKED_KEY = "market_last_checked_key"
        const val MARKET_ALL = "All"
        const val MARKET_HKUS = "HKUS"
    }

    /**
     * Index into marketConfigs of the selected market; an out-of-range value yields a null key
     * through getOrNull instead of throwing.
     */
    private var checkedIndex = 0
    /**
     * Count of pushed articles not yet shown; it is reset to 0 on pull-to-refresh.
     */
    private var newItemCount = 0
    /**
     * Copy of the last rendered list, taken in invalidate; it is used for dedup, the header time
     * and the hasData flag.
     */
    private var articles: List<Article>? = null
    /**
     * Becomes true after the first onResume; from then on updateList reloads through autoRefresh
     * instead of calling loadArticles directly.
     */
    private var hasLoaded = false
    /**
     * Keeps observeArticleEvents from registering the bus observer more than once per fragment
     * instance.
     */
    private var observing = false
    private val exposureTracker = ExposureTracker()

    private val marketConfigs = mutableListOf<News7x24MarketConfig>()
    /**
     * When one of these markets is selected, articles tagged CN, SZ or SH are left out of the
     * new-item count.
     */
    private val marketKeys = listOf("HKUS", "HK")
    /**
     * Retries loadMarkets on every config change; loadMarkets removes this listener once configs
     * are found.
     */
    private val configListener = ConfigManager2.OnConfigChangeListener {
        loadMarkets()
    }

    override fun getLayoutId(): Int {
        return R.layout.news_fragment_dynamic_news_sub_7x24
    }

    override fun getSensorPageName() = "lb_news_flash_list"

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    private val viewModel: CommonArticleListViewModel by fragmentViewModel()

    override fun initObserver() {
        // UniqueOnly with a key delivers each distinct value once, so a recreated view does not
        // replay an old request result.
        viewModel.onEach(CommonArticleListState::dataRequest, UniqueOnly("dataRequest")) {
            if (isDetached || !isAdded) {
                return@onEach
            }
            // Loading is ignored so the refresh header and skeleton stay until the request
            // succeeds or fails.
            if (it is Loading) {
                return@onEach
            }
            // isRefreshing must be read before finishRefresh below clears it. Only a
            // refresh-triggered load scrolls back to the top, 50 ms after this callback.
            if (mBinding.e.isRefreshing) {
                mBinding.a.run { postDelayed({ mBinding.a.scrollToPosition(0) }, 50) }
            }
            mBinding.e.finishRefresh()
            mBinding.e.finishLoadMore()
            SkeletonHelper.hide(mBinding.f)
        }
        viewModel.onEach(CommonArticleListState::noMoreData, UniqueOnly("noMoreData")) {
            if (isDetached || !isAdded) {
                return@onEach
            }
            mBinding.e.setNoMoreData(it)
        }

        // Comment totals posted elsewhere update the matching article's count; observe(this) ties
        // the subscription to the fragment lifecycle.
        LiveEventBus.get("comment_total_count", CommentTotalCountEvent::class.java)
            .observe(this) {
                onCommentTotal(it)
            }
    }

    private fun onCommentTotal(event: CommentTotalCountEvent) {
        viewModel.updateCommentCount(event.targetId, event.totalCount)
    }

    override fun initViews() {
        mBinding.e.setOnRefreshListener {
            onRefresh(it)
        }
        mBinding.e.setOnLoadMoreListener {
            onLoadMore(it)
        }
        // isImportantTab reads this same switch, so position 1 means important-only wherever the
        // filter is built.
        mBinding.g.setChecked(if (isImportantTab()) 1 else 0)
        mBinding.g.setOnSwitchChangeListener {
            onMarketSwitch(it)
        }
        // The header time label follows the first visible article on every scroll state change.
        mBinding.a.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                updateFirstVisibleTime()
            }
        })
        mBinding.a.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll deltas reach commentBuildService only while resumed, so an off-screen tab
                // reports nothing.
                if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return
                }
                commentBuildService.onListScrolled(recyclerView, dy, false)
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Epoxy visibility tracking is what calls each row's ArticleVisibilityListener.
        visibilityTracker.attach(mBinding.a)

        mBinding.h.setOnClickListener {
            onNewItemsClick(it)
        }
        observeArticleEvents()
    }

    /**
     * A count of 1 picks the singular string, and any larger count picks the plural string with
     * the count filled in, e.g. 3.
     */
    private fun updateNewItemsBanner() {
        if (!isAdded) {
            return
        }
        if (newItemCount > 0) {
            mBinding.h.visibility = View.VISIBLE
            val resId = if (newItemCount == 1) {
                R.string.news_has_new_flash_news_single
            } else {
                R.string.news_has_new_flash_news
            }
            mBinding.h.text = getString(resId, newItemCount)
        } else {
            mBinding.h.visibility = View.GONE
        }
    }

    /**
     * articles is assigned before the header time and models are built, so both see the new list
     * rather than the previous one.
     */
    override fun invalidate() {
        withState(viewModel) {
            this@NewsSub7x24Fragment.articles = it.list
            updateFirstVisibleTime()
            mBinding.a.withModels {
                // The error row appears only when there is nothing to show and the request failed;
                // its retry runs autoRefresh, which goes through onRefresh. If the list is
                // non-empty, a failed request keeps the old rows.
                if (ListUtils.isEmpty(it.list) && it.request() is Fail) {
                    EmptyStateModels.addErrorModel(this, {
                        mBinding.e.autoRefresh()
                    })
                    return@withModels
                }
                // Model ids are position based, e.g. "post_7x24_item_0" for the first row, so a
                // prepended article shifts every id; each row gets its own visibility listener.
                it.list.forEachIndexed { index, e ->
                    val articleVisibility = ArticleVisibilityListener()
                    ArticleEpoxyHelper.addTopicHeader(this, index, it.featured())
                    // isLastItem compares against the size of articles, so with 5 articles only
                    // index 4 is flagged.
                    Post7x24ItemModel_()
                        .id("post_7x24_item_$index")
                        .article(e)
                        .position(index)
                        .isLastItem(index == ListUtils.sizeOf(articles) - 1)
                        .needAnim(e.needAnim)
                        .onClickListener { _ ->
                            trackArticleClick(e)
                        }
                        .visibilityCallback(articleVisibility)
                        .addTo(this)
                }
            }
        }
    }

    /**
     * A null article is ignored, and exposures are reported with the source "7x24".
     */
    private fun trackArticleExposure(article: Article?) {
        if (article == null) {
            return
        }
        article.id
        ArticleTrackUtil.trackExposure(article, "7x24", null)
    }

    private fun trackArticleClick(article: Article?) {
        if (article == null) {
            return
        }
        ArticleTrackUtil.trackClick(article, "7x24", null)
    }

    /**
     * Clears the banner and reloads, with hasData telling the view model whether a list is already
     * shown. If no market configs have arrived yet, it also asks ConfigManager to refresh so that
     * configListener can finish setup.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        newItemCount = 0
        updateNewItemsBanner()
        viewModel.loadArticles(hasData = ListUtils.isNotEmpty(articles))
        if (marketConfigs.size <= 0) {
            ConfigManager.getInstance().addListener(configListener)
            ConfigManager.getInstance().refresh()
        }
    }

    /**
     * Load-more always passes true, since it only runs with data already on screen.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.loadArticles(true)
    }

    /**
     * The new switch position is picked up inside updateList through isImportantTab, and the
     * market index stays the same.
     */
    private fun onMarketSwitch(index: Int) {
        mBinding.h.visibility = View.GONE
        updateList(checkedIndex)
        updateFilterTrack()
    }

    /**
     * Callback from the market popup; a null position falls back to 0. The chosen key is saved so
     * that findCheckedMarketIndex restores it on the next first load.
     */
    private inner class MarketSelectListener : Function1<Int?, Unit> {
        override fun invoke(position: Int?) {
            checkedIndex = position ?: 0
            saveMarketChecked(marketConfigs.getOrNull(checkedIndex)?.key)
            updateList(checkedIndex)
            updateFilterTrack()
        }
    }

    /**
     * The annotation marks the method for the Sensors Data SDK, and trackViewOnClick reports the
     * click explicitly.
     */
    @SensorsDataInstrumented
    private fun onNewItemsClick(view: View) {
        mBinding.e.autoRefresh()
        mBinding.a.scrollToPosition(0)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Pushed articles are never inserted into the list. They only raise the banner count when they
     * are absent from articles and match the current market, and the user has to refresh to see
     * them.
     */
    private fun observeArticleEvents() {
        if (observing) {
            return
        }
        observing = true
        LiveEventBus.get("news_7x24_ws", Article::class.java)
            .observe(this) {
                if (!ArticleDedupHelper.contains(it, articles) && matchesFilter(it)) {
                    newItemCount++
                    updateNewItemsBanner()
                }
            }
    }

    /**
     * "All" in any case accepts every article, even one with null markets, while any other key
     * rejects null markets. With HKUS or HK selected, an article tagged both HK and SH is
     * rejected. Otherwise, e.g. key "US" with markets ["US","HK"] matches.
     */
    private fun matchesFilter(article: Article): Boolean {
        val key = marketConfigs.getOrNull(checkedIndex)?.key
        if (MARKET_ALL.equals(key, true)) {
            LogUtils.d("NewsSub7x24Fragment", "${article.title}  ${article.markets?.toString()}")
            return true
        }
        val markets = article.markets ?: return false
        if (marketKeys.contains(key) && (markets.contains("CN") || markets.contains("SZ") || markets.contains("SH"))) {
            return false
        }
        val marketItem = marketConfigs.getOrNull(checkedIndex)
        return markets.contains(marketItem?.key)
    }

    private fun isImportantTab(): Boolean {
        return mBinding.g.checkPostion == 1
    }

    /**
     * Empty JSON leaves marketConfigs unchanged, and entries already present by equality are
     * skipped, so repeated calls through the listener add no duplicates.
     */
    private fun loadMarketConfigsFromCache() {
        val json = ConfigManager.getInstance().getString("7_24_markets")
        if (TextUtils.isEmpty(json)) {
            return
        }
        val markets = JsonUtils.fromJsonList(json, News7x24MarketConfig::class.java)
        markets?.forEach {
            if (it is News7x24MarketConfig && !marketConfigs.contains(it)) {
                marketConfigs.add(it)
            }
        }
    }

    /**
     * Without configs, the listener stays registered and the list still loads with a null market
     * key.
     */
    private fun loadMarkets() {
        loadMarketConfigsFromCache()
        if (marketConfigs.size > 0) {
            ConfigManager.getInstance().removeListener(configListener)

            checkedIndex = findCheckedMarketIndex()
            setupMarketSelector(checkedIndex)
            updateList(checkedIndex)
            return
        }
        ConfigManager.getInstance().addListener(configListener)
        updateList(checkedIndex)
    }

    /**
     * The first call loads directly. Later calls post autoRefresh to the refresh layout, so the
     * header animates and onRefresh performs the load. The list scrolls to the top only when the
     * adapter already has items.
     */
    private fun updateList(position: Int) {
        val key = marketConfigs.getOrNull(position)?.key
        viewModel.updateFilter(
            kind = "Post",
            source = "stock_flash",
            filters = key,
            isImportant = isImportantTab(),
            filterAll = false,
            from = "dynamic_news_7x24"
        )
        if (mBinding.a.adapter?.itemCount ?: 0 > 0) {
            mBinding.a.scrollToPosition(0)
        }
        if (!hasLoaded) {
            viewModel.loadArticles(hasData = ListUtils.isNotEmpty(articles))
        } else {
            mBinding.e.post {
                autoRefreshArticles()
            }
        }
    }

    /**
     * Returns the position of the saved market key, or 0 when nothing is saved or the key is no
     * longer configured.
     */
    private fun findCheckedMarketIndex(): Int {
        val marketId = AppPreferences.getString(MARKET_LAST_CHECKED_KEY)
        marketId ?: return 0
        marketConfigs.forEachIndexed { index, marketItem ->
            if (marketId == marketItem.key) {
                return index
            }
        }
        return 0
    }

    private fun saveMarketChecked(marketId: String?) {
        marketId ?: return
        AppPreferences.putString(MARKET_LAST_CHECKED_KEY, marketId)
    }

    /**
     * Configs with an empty localized title are removed from marketConfigs itself, so popup
     * positions line up with the indices MarketSelectListener reads. If none remain, the selector
     * is hidden.
     */
    private fun setupMarketSelector(initCheckedIndex: Int) {
        val datas = mutableListOf<PopupListItemBean>()
        val x = marketConfigs.iterator()
        var index = 0
        while (x.hasNext()) {
            val e = x.next()
            val title = e.titleByLanguage
            if (TextUtils.isEmpty(title)) {
                x.remove()
                continue
            }
            datas.add(PopupListItemBean(title, index))
            index++
        }
        mBinding.d.run {
            if (datas.isEmpty()) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE

            setData(datas, initCheckedIndex)

            setOnClickListener {
                showPopupSelector(MarketSelectListener())
            }
        }
    }

    private fun autoRefreshArticles() {
        mBinding.e.autoRefresh()
    }

    /**
     * Scroll API used by the host screen; smooth selects an animated scroll.
     */
    override fun scrollToPosition(position: Int, smooth: Boolean) {
        if (smooth) {
            mBinding.a.smoothScrollToPosition(position)
            return
        }
        mBinding.a.scrollToPosition(position)
    }

    override fun onRefreshStart() {
        mBinding.e.autoRefresh()
    }

    override fun finishLoadMore() {
        mBinding.e.finishLoadMore()
    }

    /**
     * NO_POSITION falls back to the first article. If that article has no published_at, the label
     * keeps its previous text.
     */
    private fun updateFirstVisibleTime() {
        (mBinding.a.layoutManager as? LinearLayoutManager)?.apply {
            val index =
                findFirstVisibleItemPosition().let { if (it == RecyclerView.NO_POSITION) 0 else it }
            articles?.getOrNull(index)?.let {
                it.published_at?.run {
                    mBinding.b.text = PublishTimeFormatter.format(this.toTimestamp())
                }
            }
        }
    }

    /**
     * Created on first access, which is the attach call in initViews.
     */
    private val visibilityTracker: EpoxyVisibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }

    /**
     * Resolved through ARouter the first time it is accessed, which happens in a scroll callback
     * or in onResume.
     */
    private val commentBuildService: CommentBuildService by lazy {
        ARouter.getInstance().navigation(CommentBuildService::class.java)
    }

    /**
     * Reports the label for the switch position and the selected market's title; the title is null
     * when no config exists at checkedIndex.
     */
    private fun updateFilterTrack() {
        StockTextUtils.run {
            trackFilter(if (mBinding.g.checkPostion == 1) "重要" else "全部")
            trackMarket(marketConfigs.getOrNull(checkedIndex)?.titleByLanguage)
        }
    }

    /**
     * Becoming visible queues a DeferredTrack keyed by article id plus this class name. Hiding
     * during a scroll cancels it, so rows that only fly past are not reported. A row hidden while
     * the list is idle keeps its pending entry.
     */
    private inner class ArticleVisibilityListener : ArticleVisibilityCallback {
        override fun onVisibilityChanged(position: Int?, data: Article, isVisible: Boolean) {
            val key = "${data.id}_NewsSub7x24Fragment"
            if (isVisible) {
                exposureTracker.add(DeferredTrack(key) {
                    trackArticleExposure(data)
                })
            } else {
                if (mBinding.a.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    exposureTracker.remove(key)
                }
            }
        }
    }

    /**
     * The reset here is paired with updateFilterTrack in onResume, which sets the filter and
     * market values again.
     */
    override fun onPause() {
        super.onPause()
        StockTextUtils.reset()
    }

    /**
     * On the first resume, the skeleton is shown and configs are reloaded. hasLoaded is set only
     * after loadMarkets, so the updateList inside it loads directly rather than through
     * autoRefresh.
     */
    override fun onResume() {
        super.onResume()
        if (!hasLoaded) {
            SkeletonHelper.show(
                mBinding.f,
                R.layout.comment_dynamic_news_list_skeleton
            )
            marketConfigs.clear()
            loadMarkets()
            hasLoaded = true
        }

        // Rebuilds the selector whenever it holds no items.
        if (mBinding.d.data.isEmpty()) {
            setupMarketSelector(checkedIndex)
        }

        // Passes the current scrollY with the flag set to true when the page resumes, unlike the
        // scroll callback, which passes false.
        commentBuildService.onListScrolled(mBinding.a, mBinding.a.scrollY, true)
        updateFilterTrack()
    }

    /**
     * A null properties object is ignored; otherwise it receives the same page name as
     * getSensorPageName.
     */
    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        properties ?: return
        properties.pageName = sensorPageName
    }

    /**
     * ConfigManager is reached through getInstance, so the listener is removed here to drop its
     * reference to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConfigManager.getInstance().removeListener(configListener)
    }
}
