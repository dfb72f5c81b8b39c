/*
 * Shows the community recommendation feed as an Epoxy-built list with sticky headers, rebuilding
 * models from a `CircleListViewModel` state snapshot each time the controller asks for them. The
 * recommend area goes first: market models, then top inserts with a divider. The article area
 * interleaves feed inserts, a divider and an article model for each list entry, then ends with
 * trailing inserts. Events from the base fragment, such as likes, bookmarks, follows, votes and
 * deletions, are handed to the view model, whose state changes drive the next rebuild. Visible
 * live items and articles queue deferred exposure tracks in a shared `ExposureTracker`, keyed by
 * id plus class name.
 */
package com.melritec.libcomment.ui.fragment

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.layout.LBStickyHeaderLinearLayoutManager
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedTarget
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.inter.ItemClickListener
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.android.mdmarket.export.router.IMarketBusinessService
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.global.entity.LiveModel
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.PageTrackHelper
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.view.CircleStickyHeaderModel
import com.melritec.libcomment.ui.view.CircleStickyTabModel
import com.melritec.libcomment.util.addArticleModel
import com.melritec.libcomment.util.addInsertModels
import com.melritec.libcomment.util.addItemDivider
import com.melritec.libcomment.util.addTrailingInsertModels
import com.melritec.libcomment.viewmodel.CircleListState
import com.melritec.libcomment.viewmodel.CircleListViewModel
import bookmark.BookmarkEvent
import listeners.VisibilityChangeListener
import placeholder.addPlaceholders
import services.ServiceHolder

@Route(path = "/community/comment_circle_fragment")
class CircleListFragment : BaseCircleListFragment<CircleListState>(), StayTrackable {
    /**
     * Guards the one-time skeleton and first load in `onResume`; once set it stays true for this
     * fragment instance, so later resumes only refresh page tracking.
     */
    private var initialLoadDone = false

    protected val viewModel: CircleListViewModel by fragmentViewModel(CircleListViewModel::class)

    /**
     * Resolved when the fragment is constructed; the `as` cast throws if the provider returns null
     * or another type.
     */
    protected val marketService: IMarketBusinessService =
            ServiceHolder.market().provider().get() as IMarketBusinessService

    /***
     * 社区首页推荐feed直播行为埋点
     */
    private val liveVisibilityListener = object : VisibilityChangeListener<Any> {
        // Live items schedule a deferred exposure when shown. If hidden while the list is
        // scrolling, the pending entry is dropped by key; if hidden while idle, it is kept. The
        // early return means a live item never reaches the hot-events check.
        override fun onVisibilityChanged(position: Int?, data: Any, visible: Boolean) {
            if (data is LiveModel) {
                // For id "42", the key is "42_" followed by this fragment's full class name.
                // Articles build keys the same way.
                val trackKey = data.id + "_" + this@CircleListFragment::class.java.name

                if (visible) {
                    tracker.add(DeferredTrack(trackKey) {
                        TrackHelper.trackLiveShow(data.id, "推荐Feed", "直播", null, null)
                    })
                } else if (mBinding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    tracker.remove(trackKey)
                }
                return
            }
            // Forwarded on every visibility change of a "HotEventsBox" item, whether it became
            // visible or hidden.
            if (data is TopicActivityFeatured && data.type == "HotEventsBox") {
                viewModel.handleHotEventsBox(data)
            }
        }
    }
    /**
     * Only `LiveModel` clicks are tracked; clicks on any other insert type are ignored here.
     */
    private val liveTrackCallback: ItemClickListener<Any> = object : ItemClickListener<Any> {
        override fun onItemClick(data: Any) {
            if (data is LiveModel) {
                TrackHelper.trackClick(data.id, "推荐Feed", "直播", null, null)
            }
        }
    }

    override fun addPlaceholderModels(controller: EpoxyController) {
        controller.addPlaceholders(offset = getPlaceholderOffset())
    }

    /**
     * `algoId` is read once from the state snapshot, so every listener created in this build
     * reports that value, even if the state changes later.
     */
    override fun buildArticleModels(controller: EpoxyController) = withState(viewModel) { state ->
        val algoId = state.algoId

        val visibilityListener = object : ArticleVisibilityCallback {
            override fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean) {
                // Runs before and regardless of tracking, so other observers of the dispatcher see
                // every change, including hides while idle.
                getArticleVisibilityDispatcher().onVisibilityChanged(position, article, visible)
                val trackKey = article.id + "_" + this@CircleListFragment::class.java.name

                if (visible) {
                    // A user show is tracked only when the position is known and the article has
                    // an author.
                    if (position != null) {
                        article.author?.let { TrackHelper.trackUserShow(it, position) }
                    }
                    tracker.add(DeferredTrack(trackKey) {
                        trackArticleExposure(article, algoId)
                    })
                } else if (mBinding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    tracker.remove(trackKey)
                }
            }
        }
        // Inserts for index i are added before the divider and article i, so they appear above
        // that article.
        state.list.forEachIndexed { i, article ->
            controller.addInsertModels(
                    i, state.feedInserts, dp(20),
                    liveVisibilityListener,
                    liveTrackCallback,
                    {
                        // `closeAdPopup` receives a null id when the callback argument is null.
                        viewModel.closeAdPopup(it?.id)
                    },
                    {
                        viewModel.closeInsertItem(it)
                    },
                    "DynamicRecommend")
            controller.addItemDivider(i)
            controller.addArticleModel(article, i,
                    onClickListener = {
                        trackArticleClick(article, algoId)
                    },
                    visibilityListener = visibilityListener,
                    unlikeClickListener = { reason, comment ->
                        viewModel.dislikeArticle(article.id, article.type, algoId, comment)
                        if (!reason)
                            viewModel.removeArticle(article.id)
                    })
        }
        // Uses the list size as the position after the last article. For an empty list this is 0.
        controller.addTrailingInsertModels(
                state.list.size,
                state.feedInserts,
                liveVisibilityListener)

    }

    /**
     * Top inserts use position -1. The divider at -1 is added only when `addInsertModels` reports
     * at least one model added.
     */
    override fun buildRecommendModels(controller: EpoxyController) =
            withState(viewModel) { state ->
                marketService.addMarketModels(controller) { show, _ ->
                    val recyclerView = mBinding.recyclerView
                    // Showing market models clears the top padding. Otherwise the current padding
                    // is reapplied unchanged.
                    val paddingTop = when {
                        show -> 0
                        else -> recyclerView.paddingTop
                    }
                    // Posted so the padding change runs after the current model build and layout,
                    // rather than during it.
                    recyclerView.post {
                        recyclerView.setPadding(
                                recyclerView.paddingLeft,
                                paddingTop,
                                recyclerView.paddingRight,
                                recyclerView.paddingBottom
                        )
                    }

                }
                if (controller.addInsertModels(
                                -1, state.topInserts,
                                dp(20),
                                liveVisibilityListener,
                                liveTrackCallback,
                                {
                                    viewModel.closeAdPopup(it?.id)
                                },
                                {
                                    viewModel.closeInsertItem(it)
                                },
                                "DynamicRecommend") > 0) {
                    controller.addItemDivider(-1)
                }
            }

    override fun onLikeToggled(result: LikeToggleResultWrapper) {
        // A null `target_id` is passed as an empty string.
        viewModel.updateLike(result.target_id.orEmpty(), result.isLiked, result.likeCount())
    }

    override fun onContainerClicked(container: Container) {
        viewModel.updateContainer(container)
    }

    override fun isHeaderSticky() = true

    override fun onArticleUpdated(article: Article) {
        viewModel.updateArticle(article)
    }

    override fun onBadgesUpdated(member_id: String?, wearBadges: MutableList<BadgeItem>?) {
        viewModel.updateBadges(member_id, wearBadges)
    }

    override fun setupRecyclerView() {
        super.getRecyclerView().run {
            // The sticky layout manager asks the controller's `isStickyHeader` which positions to
            // pin.
            layoutManager = LBStickyHeaderLinearLayoutManager(this.context)
            // The callback must be set before `setController` so the controller's first build
            // calls back into this fragment's model building.
            val controller = CustomModelsController().also {
                it.callback = {
                    buildModels()
                }
            }
            setController(controller)
            setupEpoxyController(controller)
        }
    }

    /**
     * 收藏文章更新了
     */
    override fun onBookmarkChanged(bookmarkEvent: BookmarkEvent) {
        viewModel.updateBookmark(bookmarkEvent)
    }

    override fun onActivityTargetsChanged(target: TopicActivityFeaturedTarget?, showTargetsCount: Int) {
        viewModel.updateActivityTarget(target, showTargetsCount)
    }

    /**
     * 用户关注更新了
     */
    override fun onFollowChanged(member_id: String?, following: Boolean) {
        viewModel.updateFollow(member_id, following)
    }

    override fun isPullToRefreshEnabled() = true

    override fun onTopicVoteChanged(topicVoteDisRunWrapper: TopicVoteDisRunWrapper) {
        viewModel.updateTopicVote(topicVoteDisRunWrapper)
    }

    override fun getMvrxViewModel() = viewModel

    private fun showActivityPopup(message: String) {
        // Also covers the empty message `initObserver` passes when there is no context.
        if (TextUtils.isEmpty(message)) return
        mBinding.viewCircleActivityPop.setData(message)

        // Wraps the popup view in a dialog task so `DialogManager` decides when it is shown, by
        // the given priority.
        val task =
                DialogTask.Builder()
                        .IDialog(mBinding.viewCircleActivityPop)
                        .popupInsertType(1)
                        .priority("M-400")
                        .build()
        DialogManager.getInstance().show(task)
    }

    override fun loadFirstPage() {
        viewModel.loadData(isRefresh = true)
    }

    override fun onLoadFinished(isRefresh: Boolean, noMoreData: Boolean) {
        withState(viewModel) {
            // The skeleton is hidden only once the request has finished, whether it succeeded or
            // failed. While the request is still loading, the skeleton stays up.
            if (it.request is Success<*> || it.request is Fail<*>) {
                SkeletonHelper.hide(mBinding.layoutContent)
            }

            if (isRefresh) {
                // The 50 ms delay gives the rebuilt list time to lay out before jumping to the
                // top.
                mBinding.recyclerView.postDelayed({
                    mBinding.recyclerView.scrollToPosition(0)
                }, 50)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!initialLoadDone) {
            // The skeleton is shown before the load starts, so `onLoadFinished` can hide it on
            // Success or Fail.
            SkeletonHelper.show(mBinding.layoutContent, R.layout.comment_dynamic_topic_list_skeleton)
            viewModel.loadData(isLoading = false)
            initialLoadDone = true
        }

        // Page name and tab are set on every resume and cleared in `onPause`, so they only hold
        // while this page is in front.
        PageTrackHelper.apply {
            setPageName("推荐Feed")
            setTab("顶部")
        }
    }

    override fun onPause() {
        super.onPause()
        PageTrackHelper.clear()
    }

    override fun retryLoad() {
        viewModel.retry()
    }

    override fun refreshData() {
        viewModel.loadData()
    }

    override fun onCommentCountChanged(articleId: String, commentCount: Int) {
        viewModel.updateCommentCount(articleId, commentCount)
    }

    override fun onCommentDeleted(commentId: String) {
        viewModel.deleteComment(commentId)
    }

    override fun onArticleDeleted(article: Article) {
        viewModel.deleteArticle(article)
    }

    override fun onArticleHidden(articleId: String) {
        viewModel.removeArticle(articleId)
    }

    override fun getSensorPageName(): String {
        return "lb_content_recommand_feed"
    }

    /**
     * Initialized after the listener objects above, but those listeners only read it when
     * visibility changes, after construction.
     */
    protected val tracker = ExposureTracker()
    
    override fun initObserver() {
        super.initObserver()
        // Each `UniqueOnly` id keeps its subscription distinct. The popup is shown only for a
        // positive count while the fragment is attached.
        subscribeState(viewModel, CircleListState::newRecommendCount, UniqueOnly("newRecommendCount")) {
            if (!isDetached && isAdded && it > 0) {
                val message = context?.getString(R.string.community_recomment_count, it) ?: ""
                showActivityPopup(message)
            }
        }
        subscribeState(viewModel, CircleListState::needToTop, UniqueOnly("needToTop")) {
            // `resetNeedToTop` runs after the scroll, so a later true value counts as a change and
            // triggers the scroll again.
            if (!isDetached && isAdded && it) {//置顶
                mBinding.recyclerView.postDelayed({
                    mBinding.recyclerView.scrollToPosition(0)
                    viewModel.resetNeedToTop()
                }, 50)
            }
        }
    }

    /**
     * 社区帖子feed流点击行为埋点
     */
    protected fun trackArticleClick(article: Article?, algo_id: String?) {
        // A null article is skipped without tracking.
        if (article == null) return
        ArticleTrackUtil.trackClick(article, "推荐Feed", algoId = algo_id)
    }

    /**
     * 社区帖子feed流曝光行为埋点
     */
    protected fun trackArticleExposure(article: Article?, algo_id: String?) {
        // A null article is skipped, so nothing is reported for it.
        if (article == null) return
        ArticleTrackUtil.trackExposure(article, "推荐Feed", null, algoId = algo_id)
    }

    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        // A null properties object leaves nothing to set; otherwise the page id is the same value
        // as `getSensorPageName`.
        properties ?: return
        properties.pageId = "lb_content_recommand_feed"
    }

    override var pageTitle: String = "社区推荐feed流"

    class CustomModelsController : EpoxyController() {

        /**
         * When null, `buildModels` adds nothing, so the fragment must set it before the first
         * build.
         */
        var callback: (() -> Unit)? = null

        override fun buildModels() {
            callback?.invoke()
        }

        /**
         * 获取悬浮的Header
         */
        override fun isStickyHeader(position: Int): Boolean {
            // Only in-range positions are checked. With 3 models, position 5 or -1 returns false
            // without reading the adapter; position 1 is sticky only if it holds a sticky header
            // or tab model.
            return if (!adapter.copyOfModels.isNullOrEmpty() && position >= 0 && position < adapter.copyOfModels.size) {
                when (adapter.getModelAtPosition(position)) {
                    is CircleStickyHeaderModel,
                    is CircleStickyTabModel -> true
                    else -> false
                }
            } else false
        }
    }
}
