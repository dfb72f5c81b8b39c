/*
 * Shows one stock's discussion or opinion feed in an Epoxy list, driven by the Mavericks state of
 * TopicStockArticleViewModel. When the state changes, invalidate copies its lists into fields, and
 * the withModels block rebuilds the rows from those fields. The rows come in order: an empty state
 * or a key-speaker header, topped items, articles with pinned and featured items mixed in, then a
 * bottom space. LiveEventBus and EventBus events from other screens are passed to the view model,
 * which changes the state, and the list then redraws. Row visibility feeds exposure tracking, and
 * clicks open the topic detail route.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicPinnedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.BadgeWearChangeEvent
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.inter.DataActionListener
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvvm.PageStateListener
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.epoxy.SpaceModel
import com.melritec.common.uiLib.epoxy.ItemSpace
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ComentTopicArtilceNewTabBinding
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper
import com.melritec.libcomment.ui.view.CommentStockPostsMasterSpeakerViewModel_
import com.melritec.libcomment.ui.view.CommentListEmptyViewModel_
import com.melritec.libcomment.viewmodel.TopicActivityState
import com.melritec.libcomment.viewmodel.TopicStockArticleViewModel
import com.melritec.libcomment.util.addArticleModel
import com.melritec.libcomment.util.addItemDivider
import com.melritec.libcomment.util.addFeaturedModels
import com.melritec.libcomment.util.addPinnedArticles
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import bookmark.BookmarkEvent
import appcontext.AppContextHolder
import listeners.VisibilityChangeListener

/**
 * Parent screens drive it through refresh, loadMore, changeArticleType and the listeners they set.
 * Subclasses can return a nonzero getHeaderCount, which removes the key-speaker header and is also
 * sent to the first page load.
 */
open class TopicStockArticleNewFragment : MBaseFragment<ComentTopicArtilceNewTabBinding>(),
    MavericksView {

    /**
     * Snapshot of the last applied view-model state. The model build reads only these fields, so
     * they must be set before requestModelBuild runs.
     */
    private var counterId: String? = null
    private var slug: String? = null
    private var featured: List<TopicActivityFeatured>? = null
    private var topped: List<TopicActivityFeatured>? = null
    private var pinned: TopicPinnedWrapper? = null
    private var articles: List<Article>? = null
    private var keySpeakerUsers: StockKeySpeakerUsersWrapper? = null
    private var shareStock: Stock? = null
    /**
     * Makes onResume load the first page only once for each fragment instance.
     */
    private var hasResumed = false
    private var listener: PageStateListener? = null
    private var dataActionListener: DataActionListener? = null

    /**
     * Set by refresh. The next settled featuredResult clears it and scrolls the list to the top.
     */
    private var needScrollToTop = false
    /**
     * Holds deferred exposure tracks keyed by article id, added when a row shows and removed when
     * it scrolls away.
     */
    private val trackHelper = ExposureTracker()

    private val visibilityTracker: EpoxyVisibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }

    private val viewModel: TopicStockArticleViewModel by fragmentViewModel()

    /**
     * Reports exposures for pinned rows. It tracks only when a row becomes visible, never when it
     * hides.
     */
    private val articleVisibilityListener = object : VisibilityChangeListener<Article> {

        // Shared by every pinned row and set in addArticleModels. Each exposure reports the last
        // value written, not the value for its own row.
        var index: Int? = null

        override fun onVisibilityChanged(pos: Int?, item: Article, visable: Boolean) {
            if (!visable) {
                return
            }
            TrackHelper.trackExposure(item.id, getPageName(), getTabTitle(), if (item.isTopicPost) "长文" else "短评", mapOf(
                "algo_id" to item.algo_id, "stock" to counterId, "pin" to item.pin, "pin_from" to item.pin_from,
                "tracking_info" to item.tracking_info, "index" to index?.toString(), "mix_feed_rank" to pos?.toString()
            ))
        }
    }

    // Looks up the enclosing ConsecutiveScrollerLayout in the parent fragments' views
    private fun bindScrollerLayout() {
        var fragment = parentFragment
        while (fragment != null) {
            val view = fragment.view
            val target = view?.findViewById<View>(R.id.scroller_layout)
            if (target is ConsecutiveScrollerLayout) {
                scrollerLayout = target
                return
            }
            fragment = fragment.parentFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.coment_topic_artilce_new_tab
    }

    override fun initDataBinding() {
    }

    override fun initObserver() {
        // Each handler below returns early when isFragmentEnable is false, so events that arrive
        // while the fragment is unusable are dropped and not queued.
        LiveEventBus.get("topic_delete", String::class.java).observe(this, { it ->
            if (!isFragmentEnable()) {
                return@observe
            }
            // Empty ids are ignored, so the view model never gets asked to remove an article with
            // an empty id.
            if (TextUtils.isEmpty(it)) {
                return@observe
            }
            viewModel.removeArticle(it)
        })
        LiveEventBus.get("topic_update", Article::class.java).observe(this, { it ->
            if (isAdded && !isDetached) {
                viewModel.updateArticle(it)
            }
        })
        LiveEventBus.get("topic_anim_completed", Boolean::class.java).observe(this, { it ->
            if (!isFragmentEnable()) {
                return@observe
            }
            viewModel.onTopicAnimCompleted()
        })

        LiveEventBus.get("article_like", LikeToggleResultWrapper::class.java)
            .observe(this, { it ->
                if (!isFragmentEnable()) {
                    return@observe
                }
                // A null target id is sent as an empty string, not skipped.
                viewModel.updateLike(
                    it.target_id ?: "",
                    it.isLiked,
                    it.likeCount()
                )
            })
        LiveEventBus.get("comment_total_count", CommentTotalCountEvent::class.java)
            .observe(this, { it ->
                if (!isFragmentEnable()) {
                    return@observe
                }
                viewModel.updateCommentCount(
                    it.targetId,
                    it.totalCount
                )
            })

        LiveEventBus.get("comment_delete", String::class.java).observe(this, { it ->
            if (!isFragmentEnable()) {
                return@observe
            }
            if (TextUtils.isEmpty(it)) {
                return@observe
            }
            viewModel.onCommentDeleted(it)
        })

        // Runs on every change of featuredResult. Loading values are skipped, so listeners hear
        // only once a request has settled, whether it succeeded or failed.
        viewModel.onEach(
            TopicActivityState::featuredResult,
            UniqueOnly("dataRequest")
        ) {
            if (!isFragmentEnable()) {
                return@onEach
            }
            if (it is Loading<*>) {
                return@onEach
            }
            observeRefreshState()
        }
        // Scrolls, then resets the flag in the state, so the same true value does not scroll again
        // on a later pass.
        viewModel.onEach(TopicActivityState::needToTop, UniqueOnly("needToTop")) {
            if (!isFragmentEnable()) {
                return@onEach
            }
            if (!it) {
                return@onEach
            }
            scrollToTopDelayed()
            viewModel.resetNeedToTop()
        }

        LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java)
            .observe(this, {
                if (!isFragmentEnable()) {
                    return@observe
                }
                viewModel.updateVote(it)
            })

    }

    override fun initParams(savedInstanceState: Bundle?) {
        super.initParams(savedInstanceState)
        // A missing bundle or key gives slug an empty string but leaves counterId null, so
        // getTabTitle falls to its empty branch.
        slug = savedInstanceState?.getString("slug") ?: ""
        counterId = savedInstanceState?.getString("counter_id")
    }

    override fun initViews() {
        visibilityTracker.attach(mBinding.ervList)
        mBinding.ervList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
        // A null articles field means no data has been applied yet, so nothing is drawn. A
        // non-null but empty list, with no topped or featured items, shows the create-first-post
        // empty state.
        mBinding.ervList.withModels {
            if (articles == null) {
                return@withModels
            }
            if ((topped.isNullOrEmpty()) &&
                (featured.isNullOrEmpty()) &&
                (articles.isNullOrEmpty())
            ) {
                addEmptyState()
                return@withModels
            }
            // The key-speaker header appears only when getHeaderCount is 0. Subclasses that report
            // a header skip it.
            if (getHeaderCount() == 0) {
                addMasterSpeakerModels()
            }
            addToppedModels()
            addArticleModels()
            add(SpaceModel().apply {
                id("list_bottom_space")
                space(
                    ItemSpace(
                        -1,
                        DimenUtils.dp2px(12)
                    )
                )
            })
        }
        // Runs after the list is set up. Until it finds a layout, visibility callbacks fall back
        // to the list's scroll state.
        bindScrollerLayout()
    }

    override fun invalidate() {
        withState(viewModel) {
            // Loading and Uninitialized results leave the fields alone, so the list keeps showing
            // its previous rows while a reload runs. Success and Fail both apply the state.
            when (it.featuredResult) {
                is Loading<*> -> {}
                else -> {
                    if (it.featuredResult !is Uninitialized) {
                        updateData(
                            topped = it.topped,
                            featured = it.featured,
                            pinned = it.pinned,
                            list = it.list,
                            shareStock = this@TopicStockArticleNewFragment.shareStock,
                            stockKeySpeakerUsersWrapper = it.stockUsers
                        )
                    }
                }
            }
        }
    }

    private var scrollerLayout: ConsecutiveScrollerLayout? = null

    private fun observeRefreshState() {
        withState(viewModel) {
            // The same hasMore value ends both the refresh and the load-more indicator, whichever
            // was running.
            listener?.onRefreshFinished(it.hasMore)
            listener?.onLoadMoreFinished(it.hasMore)
        }
        if (needScrollToTop) {
            needScrollToTop = false
            scrollToTopDelayed()
        }
    }

    private fun scrollToTopDelayed() {
        // Waits 50 ms and runs on a later main-thread pass, not right away.
        mBinding.ervList.postDelayed({
            mBinding.ervList.scrollToPosition(0)
        }, 50)
    }

    /**
     * Stores every section at once, then asks Epoxy to rebuild. Setting a field alone does not
     * redraw the list.
     */
    private fun updateData(
        topped: List<TopicActivityFeatured>?,
        featured: List<TopicActivityFeatured>?,
        pinned: TopicPinnedWrapper?,
        list: List<Article>?,
        shareStock: Stock?,
        stockKeySpeakerUsersWrapper: StockKeySpeakerUsersWrapper?
    ) {
        this.topped = topped
        this.featured = featured
        this.pinned = pinned
        this.articles = list
        this.shareStock = shareStock
        this.keySpeakerUsers = stockKeySpeakerUsersWrapper
        mBinding.ervList.requestModelBuild()
    }

    @SensorsDataInstrumented
    private fun onArticleClick(view: View, item: Article) {
        trackArticleClick(item)
        // Navigation is skipped when the article has no id, but the click is still tracked.
        item.id?.let { ServiceRouter.build("/community/topic_detail").withString("id", it).navigation(view.context) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun trackArticleView(item: Article?) {
        if (item == null) {
            return
        }
        ArticleTrackUtil.trackExposure(item, getPageName(), getTabTitle())
    }

    private fun trackArticleClick(item: Article?) {
        if (item == null) {
            return
        }
        ArticleTrackUtil.trackClick(item, getPageName(), getTabTitle())
    }

    private fun EpoxyController.addEmptyState() {
        add(CommentListEmptyViewModel_()
            .apply {
                id("article_empty_to_create")
                emptyTextRes(R.string.comment_first_add_topic)
                createClickListener { view ->
                    dataActionListener?.onCreateClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
    }

    /**
     * The key joins the article id with a fixed suffix, so a hide event removes exactly the
     * deferred track that the matching show event added.
     */
    private fun EpoxyController.bindArticle(article: Article, position: Int) {
        val visibilityCallback = object : ArticleVisibilityCallback {
            override fun onVisibilityChanged(pos: Int?, item: Article, visable: Boolean) {
                val key = item.id + "_TopicStockArticleFragment"
                if (visable) {
                    // Only the two known slugs get a drawer jump type. For example,
                    // "stock_opinion" gives "insight-drawer". Any other slug skips the author
                    // exposure but still schedules the article exposure.
                    val jumpTypeDs = when (slug) {
                        "stock_topic" -> "posts-drawer"
                        "stock_opinion" -> "insight-drawer"
                        else -> null
                    }
                    if (pos != null && jumpTypeDs != null) {
                        item.author?.let {
                            TrackHelper.trackExposure(it.member_id, getPageName(), jumpTypeDs, null, mapOf("position" to pos))
                        }
                    }
                    trackHelper.add(DeferredTrack(key) {
                        trackArticleView(item)
                    })
                } else {
                    // A row that hides while scrolling has its pending exposure cancelled. A row
                    // that hides while idle keeps it. The state comes from the bound
                    // ConsecutiveScrollerLayout when there is one, otherwise from the
                    // RecyclerView.
                    if (scrollerLayout != null) {
                        if (scrollerLayout?.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            trackHelper.remove(key)
                        }
                    } else if (mBinding.ervList.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        trackHelper.remove(key)
                    }
                }
            }
        }
        val listener = View.OnClickListener {
            onArticleClick(it, article)
        }
        // The last lambda ignores its two arguments.
        addArticleModel(article, position, { listener.onClick(it) }, visibilityCallback, { _, _ -> })
        addItemDivider(position)
    }

    /**
     * The pinned and featured items for each index are placed before the article at that index.
     * Then a divider follows a non-empty featured group.
     */
    private fun EpoxyController.addArticleModels() {
        articles?.forEachIndexed { index, article ->
            val pos = index + 1
            if (addPinnedArticles(
                    index,
                    pinned,
                    { item: Article, pinRank: Int? ->
                        TrackHelper.trackExposure(item.id, getPageName(), getTabTitle(), if (item.isTopicPost) "长文" else "短评", mapOf(
                            "algo_id" to item.algo_id, "stock" to counterId, "pin" to item.pin, "pin_from" to item.pin_from,
                            "tracking_info" to item.tracking_info, "index" to (pos).toString(), "mix_feed_rank" to pinRank?.toString()
                        ))
                    },
                    articleVisibilityListener
                ) { participateActivity ->
                    viewModel.onActivityArticleChanged(participateActivity)
                }
            ) {
                // Runs only when addPinnedArticles returns true, which means pinned content was
                // added at this index.
                articleVisibilityListener.index = pos
            }
            if (addFeaturedModels(index, featured ?: listOf()) > 0) {
                addItemDivider(index)
            }
            bindArticle(article, index)
        }
    }

    private fun EpoxyController.addMasterSpeakerModels() {
        // Needs the remote config switch to be on.
        if (!ConfigManager2.getInstance()
                .isEnabled("stock_drawer_posts_stockpro")
        ) {
            return
        }
        val master = keySpeakerUsers?.master
        val speaker = keySpeakerUsers?.speaker
        val daren = keySpeakerUsers?.daren
        // The header is left out when master profiles, active speakers and daren profiles are all
        // null or empty. Any one non-empty group is enough to show it, with a 20 dp gap below.
        if (master?.profiles.isNullOrEmpty() && speaker?.active_speakers.isNullOrEmpty()
            && daren?.profiles.isNullOrEmpty()
        ) {
            return
        }
        add(CommentStockPostsMasterSpeakerViewModel_().apply {
            id("commentStockPostsMasterSpeakerView")
            counterId(this@TopicStockArticleNewFragment.counterId)
            stockKeySpeakerUsersWrapper(this@TopicStockArticleNewFragment.keySpeakerUsers)
        })
        add(SpaceModel().apply {
            id("commentStockPostsMasterSpeakerView_bottom_space")
            space(
                ItemSpace(
                    -1,
                    DimenUtils.dp2px(20)
                )
            )
        })
    }

    private fun EpoxyController.addToppedModels() {
        // Index -1 places topped items ahead of the article sequence, which starts at index 0.
        if (addFeaturedModels(-1, topped ?: listOf()) > 0) {
            addItemDivider(-1)
        }
    }

    private fun getPageName() = "个股详情页"

    /**
     * The title depends only on slug, and an unknown slug gives an empty string. getPageName and
     * getTabTitle label every exposure and click in this screen.
     */
    private fun getTabTitle() = when (slug) {
        "stock_topic" -> "讨论"
        "stock_opinion" -> "深度观点"
        else -> ""
    }

    fun refresh() {
        if (!isFragmentEnable()) {
            return
        }
        // Set before loading, so the featuredResult observer scrolls to the top once the reload
        // settles.
        needScrollToTop = true
        viewModel.loadArticles()
    }

    /**
     * Returns 0 when the fragment is not enabled, without reading the state.
     */
    fun getArticleCount(): Int = if (!isFragmentEnable()) 0 else withState(viewModel) { it.list.size }

    fun scrollToPosition(position: Int, smooth: Boolean) {
        mBinding?.run {
            if (smooth) {
                ervList.smoothScrollToPosition(position)
            } else {
                ervList.scrollToPosition(position)
            }
        }
    }

    fun setListener(pageStateListener: PageStateListener?) {
        this.listener = pageStateListener
    }

    fun loadMore() {
        if (!isFragmentEnable()) {
            return
        }
        // true asks for the next page. refresh calls it without an argument.
        viewModel.loadArticles(true)
    }

    fun getSortType(): Int = if (!isFragmentEnable()) 0 else withState(viewModel) { it.sort }

    open fun getHeaderCount(): Int = 0

    /**
     * The first entry of the stock_topic_filter array starts selected.
     */
    open fun getFilterItems(): List<PopupListItemBean> =
        AppContextHolder.getContext().resources.getStringArray(R.array.stock_topic_filter).let { array ->
            array.mapIndexed { index, s ->
                PopupListItemBean(s, index, index == 0)
            }
        }

    fun setDataActionListener(listener: DataActionListener?) {
        this.dataActionListener = listener
    }

    fun addArticle(item: Article) {
        if (!isFragmentEnable()) {
            return
        }
        viewModel.addArticle(item)
    }

    fun setShareStock(s: Stock?) {
        shareStock = s
    }

    fun changeArticleType(articleType: Int) {
        if (!isFragmentEnable()) {
            return
        }
        // The type is set before refresh, so the reload and the scroll to the top use the new
        // type.
        withState(viewModel) {
            viewModel.setArticleType(articleType)
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeWearChangeEvent(event: BadgeWearChangeEvent) {
        viewModel.updateBadgeWear(event.memberId, event.wearBadges)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookmarkEvent(event: BookmarkEvent?) {
        event?.let { viewModel.updateBookmark(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistering first keeps a second onCreate on the same instance from registering twice,
        // which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (!hasResumed) {
            hasResumed = true
            // A null slug is sent as an empty string. counterId may still be null.
            viewModel.loadFirstPage(slug ?: "", counterId, getHeaderCount())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserFollow(onUserFollowChangeEvent: OnUserFollowChangeEvent) {
        // Failed follow changes are ignored.
        if (!onUserFollowChangeEvent.isSuccess) {
            return
        }
        viewModel.updateUserFollow(onUserFollowChangeEvent.member_id, onUserFollowChangeEvent.isFollowing)
    }

    companion object {

        @JvmStatic
        fun newInstance(slug: String?, counterId: String?): TopicStockArticleNewFragment {
            return TopicStockArticleNewFragment().apply {
                arguments = Bundle().apply {
                    slug?.let { putString("slug", it) }
                    counterId?.let { putString("counter_id", it) }
                }
            }
        }
    }

}
