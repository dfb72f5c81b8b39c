/*
 * Forms the base of article-feed fragments, where subclasses supply the Mavericks view model, the
 * Epoxy models and the event hooks. Pull-to-refresh calls loadFirstPage and load-more calls
 * refreshData. On each Mavericks invalidate, both indicators end, onLoadFinished is told whether a
 * pull started it, and the recycler rebuilds. setupEpoxyController must run before buildModels can
 * add anything. LiveEventBus events are passed to the hooks for the fragment's lifecycle.
 */
package com.melritec.libcomment.ui.fragment

import androidx.lifecycle.Observer
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.mvrx.DeliveryMode
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.MavericksViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedTarget
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.BadgeItem
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragCircleListBaseBinding
import com.melritec.libcomment.util.RecyclerViewArticlePreloadHelper
import bookmark.BookmarkEvent
import kotlin.reflect.KProperty1

/**
 * An article feed page on a Mavericks view model: pull to refresh and load more, an Epoxy list
 * built from [buildRecommendModels] then [buildArticleModels] (placeholders while it is empty),
 * and the community's events about articles passed to the hooks.
 */
abstract class BaseCircleListFragment<S : MavericksState> : MBaseFragment<FragCircleListBaseBinding>(), MavericksView {

    /**
     * Stays null until setupEpoxyController runs; until then buildModels returns early and
     * getPlaceholderOffset gives 0.
     */
    private var controller: EpoxyController? = null
    private val preloadHelper = RecyclerViewArticlePreloadHelper()
    /**
     * Only a pull sets this, and the next invalidate reads it and resets it: a pull gives
     * onLoadFinished(true, …), and a later load-more gives false.
     */
    private var refreshing = false

    abstract var pageTitle: String

    abstract fun getMvrxViewModel(): MavericksViewModel<S>
    abstract fun addPlaceholderModels(controller: EpoxyController)
    abstract fun buildArticleModels(controller: EpoxyController)
    abstract fun buildRecommendModels(controller: EpoxyController)
    abstract fun loadFirstPage()
    abstract fun retryLoad()
    abstract fun refreshData()
    abstract fun setupRecyclerView()
    abstract fun isHeaderSticky(): Boolean
    abstract fun isPullToRefreshEnabled(): Boolean
    abstract fun onLoadFinished(isRefresh: Boolean, noMoreData: Boolean)
    abstract fun onLikeToggled(result: LikeToggleResultWrapper)
    abstract fun onContainerClicked(container: Container)
    abstract fun onArticleUpdated(article: Article)
    abstract fun onBadgesUpdated(member_id: String?, wearBadges: MutableList<BadgeItem>?)
    abstract fun onBookmarkChanged(bookmarkEvent: BookmarkEvent)
    abstract fun onActivityTargetsChanged(target: TopicActivityFeaturedTarget?, showTargetsCount: Int)
    abstract fun onFollowChanged(member_id: String?, following: Boolean)
    abstract fun onTopicVoteChanged(topicVoteDisRunWrapper: TopicVoteDisRunWrapper)
    abstract fun onCommentCountChanged(articleId: String, commentCount: Int)
    abstract fun onCommentDeleted(commentId: String)
    abstract fun onArticleDeleted(article: Article)
    abstract fun onArticleHidden(articleId: String)

    override fun getLayoutId() = R.layout.frag_circle_list_base

    fun getRecyclerView(): EpoxyRecyclerView = mBinding.recyclerView

    fun getArticleVisibilityDispatcher() = preloadHelper

    /** How many placeholder rows fit under what is already shown: the rows the running build has added so far. */
    fun getPlaceholderOffset(): Int = controller?.let { modelCountBuiltSoFar.invoke(it) as Int } ?: 0

    fun setupEpoxyController(controller: EpoxyController) {
        this.controller = controller
    }

    /**
     * Recommendations go in before articles so they sit above them, and placeholders are added
     * only when both together added no rows.
     */
    protected fun buildModels() {
        val controller = controller ?: return
        buildRecommendModels(controller)
        buildArticleModels(controller)
        // This counts the rows of the build in progress, not the adapter's rows, so placeholders
        // vanish as soon as one real row exists.
        if (getPlaceholderOffset() == 0) {
            addPlaceholderModels(controller)
        }
    }

    override fun initViews() {
        with(mBinding.refreshLayout) {
            // Pull-to-refresh is enabled per subclass, while load-more is always wired.
            setEnableRefresh(isPullToRefreshEnabled())
            setOnRefreshListener {
                refreshing = true
                loadFirstPage()
            }
            setOnLoadMoreListener { refreshData() }
        }
        setupRecyclerView()
        // The helper binds to the same recycler view that setupRecyclerView configured.
        preloadHelper.bind(mBinding.recyclerView)
    }

    /**
     * Mavericks calls this on each state change, and both indicators are ended whether or not
     * either was running.
     */
    override fun invalidate() {
        mBinding.refreshLayout.finishRefresh()
        mBinding.refreshLayout.finishLoadMore()
        // refreshing has to be read here, before it is reset on the next line.
        onLoadFinished(refreshing, false)
        refreshing = false
        mBinding.recyclerView.requestModelBuild()
    }

    /**
     * action receives each new value of prop, and deliveryMode decides whether a value is
     * delivered again after the view restarts.
     */
    protected fun <A> subscribeState(viewModel: MavericksViewModel<S>, prop: KProperty1<S, A>, deliveryMode: DeliveryMode, action: (A) -> Unit) {
        viewModel.onEach(prop, deliveryMode) { action(it) }
    }

    override fun initObserver() {
        LiveEventBus.get("article_like", LikeToggleResultWrapper::class.java).observe(this, Observer { onLikeToggled(it) })
        LiveEventBus.get("topic_update", Article::class.java).observe(this, Observer { onArticleUpdated(it) })
        // The "topic_delete" event carries an article id and goes to onArticleHidden.
        LiveEventBus.get("topic_delete", String::class.java).observe(this, Observer { onArticleHidden(it) })
        LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java).observe(this, Observer { onTopicVoteChanged(it) })
        LiveEventBus.get("comment_total_count", CommentTotalCountEvent::class.java).observe(this, Observer {
            // Events with no targetId are dropped.
            it.targetId?.let { id -> onCommentCountChanged(id, it.totalCount) }
        })
    }

    /**
     * The method is looked up once and shared by all instances, and getDeclaredMethod throws
     * NoSuchMethodException on first use if EpoxyController does not declare it.
     */
    private companion object {
        /** The build's own count (the adapter still holds the last build's rows); Epoxy keeps it to subclasses. */
        val modelCountBuiltSoFar = EpoxyController::class.java.getDeclaredMethod("getModelCountBuiltSoFar")
            .apply { isAccessible = true }
    }
}
