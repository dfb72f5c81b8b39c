/*
 * Shows a recommended community feed in a pull-to-refresh Epoxy list, rebuilding it from
 * CircleListViewModelNew's LiveData and sending exposure and click tracking for articles and live
 * items. The view model's featuredData and emptyData observers hide the skeleton and request a
 * model build, and buildModels then picks loading, empty or content rendering; content is a market
 * header, the topped items, then one block per feed item. App-wide events from LiveEventBus and
 * EventBus (topic create, update and delete, likes, comments, votes, follows, bookmarks, hot
 * events) are passed to the view model as in-place list updates. The first data request happens on
 * the first onResume, not in initViews.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.layout.LBStickyHeaderLinearLayoutManager
import com.melritec.android.libui.tiptext.TipBackground
import com.melritec.android.libui.tiptext.TipTool
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.android.mdcomment.export.event.DynamicTabScrollTopEvent
import com.melritec.android.mdcomment.export.event.HotEventChangeEvent
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.inter.ItemVisibilityCallback
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.android.mdmarket.export.router.IMarketBusinessService
import com.melritec.common.base.MBaseFragment
import com.melritec.common.dialog.pier.ChooseAddArticleDialog
import com.melritec.common.global.entity.LiveModel
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.PageTrackHelper
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FrgCircleListBinding
import com.melritec.libcomment.util.ProfileNavigator
import com.melritec.libcomment.util.RecyclerViewArticlePreloadHelper
import com.melritec.libcomment.util.ScrollHelper
import com.melritec.libcomment.util.TipConfig
import com.melritec.libcomment.util.TipListener
import com.melritec.libcomment.util.TopicTip
import com.melritec.libcomment.util.TopicTipHelper
import com.melritec.libcomment.util.addArticleItem
import com.melritec.libcomment.util.addBottomSpace
import com.melritec.libcomment.util.addFeaturedList
import com.melritec.libcomment.util.addItems
import com.melritec.libcomment.util.addSpace
import com.melritec.libcomment.viewmodel.CircleListViewModelNew
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import emptystate.show
import emptystate.showLoading
import listeners.VisibilityChangeListener
import bookmark.BookmarkEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import services.ServiceHolder
import skin.support.content.res.SkinCompatResources

@Route(path = "/community/comment_circle_fragment_new")
class CircleListFragmentNew: MBaseFragment<FrgCircleListBinding>(), StayTrackable {
    /**
     * Receives every article visibility change from the feed callback and is bound to the
     * RecyclerView at the end of initViews.
     */
    private val preloadHelper = RecyclerViewArticlePreloadHelper()
    private val marketService = ServiceHolder.market().provider().get() as IMarketBusinessService
    private var controller: EpoxyController? = null
    /**
     * Lazy, so it is created on first use when initViews attaches it to the list.
     */
    private val epoxyTracker by lazy { EpoxyVisibilityTracker() }
    /**
     * Set after the first refresh in onResume, so later resumes do not show the skeleton or reload
     * the feed.
     */
    private var dataRequested = false
    /**
     * Kept in a field so scheduleTipShow can cancel a pending tip before posting it again; only
     * one tip post is pending at a time.
     */
    private var tipRunnable: Runnable? = null
    /**
     * Holds deferred show events keyed by item id plus this class name; entries are added when an
     * item becomes visible and removed if it leaves while the list is scrolling.
     */
    private val eventTracker = ExposureTracker()

    private val accountService: AccountService by lazy {
        ServiceRouter.accountService()
    }

    /**
     * Passed as sourcePage whenever the add-article editor is opened from the choice dialog.
     */
    private var trackPageName = "社区推荐feed流"

    /**
     * Retry action for the empty and loading states; a tap refreshes the feed through
     * onRefreshClick.
     */
    private val articleClickListener = View.OnClickListener {
        onRefreshClick(it)
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[CircleListViewModelNew::class.java]
    }

    private fun showEmptyState(controller: EpoxyController) {
        controller.show(actionSubmit = articleClickListener)
    }

    /**
     * Appends one block per feed item: optional extra models from addItems, an optional spacer,
     * the article row and a bottom space, then the featured list once after all items. Both this
     * and renderTopped return without adding models while featuredData has no value.
     */
    private fun buildFeaturedItems(controller: EpoxyController?) {
        if (controller == null) return
        val featuredResp = viewModel.featuredData.value ?: return
        val algoId = featuredResp.algo_id
        // One callback is shared by every article row in this build, and all of them report the
        // same algo_id from the current response.
        val callback = object: ArticleVisibilityCallback {
            override fun onVisibilityChanged(
                position: Int?,
                article: Article,
                visible: Boolean
            ) {
                preloadHelper.onVisibilityChanged(position, article, visible)
                // Example: article "42" gives the key "42_" plus this class's name, the same key
                // later used to cancel the pending show event.
                val key = "${article.id}_${this@CircleListFragmentNew.javaClass.name}"
                if (visible) {
                    val author = article.author
                    if (position != null && author != null) {
                        // User exposure is tracked immediately, and only when both the position
                        // and the author are known; the article show is deferred through
                        // eventTracker.
                        TrackHelper.trackUserShow(author, position)
                    }
                    eventTracker.add(DeferredTrack(key) {
                        trackArticleShow(article, algoId)
                    })
                } else {
                    // Hiding while the list is idle leaves the deferred event in place; only an
                    // item that scrolls out removes its pending show.
                    if ((mBinding as FrgCircleListBinding).ervCircle.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        eventTracker.remove(key)
                    }
                }
            }
        }

        featuredResp.items?.forEachIndexed { index, item ->
            val maxSpanSize = featuredResp.featured?: arrayListOf()
            // The whole featured list and the current feed index are given to addItems, and its
            // returned number decides whether a spacer follows.
            val max = addItems(controller, index, maxSpanSize, DimenUtils.dp(20), liveExposureListener, exposureTracker, {
                viewModel.dismissPopup(it?.id)
            }, {
                viewModel.onActionClick(it)
            }, "DynamicRecommend")
            // A null, zero or negative result adds no spacer.
            if (max?.let { it > 0 } == true) {
                controller.addSpace(index)
            }
            val article = item.article
            controller.addArticleItem(
                item = item, index = index,
                onClick =
                {
                    handleArticleClick(article, algoId, it)
                },
                visibilityCallback = callback,
                repostArticleAction = { b, s ->
                    onArticleAction(article, algoId, b, s)
                }
            )
            controller.addBottomSpace(index, "topic_bottom_space")
        }
        // The feed item count is passed along with the featured list; with no items it is 0.
        controller.addFeaturedList(featuredResp.items?.size ?: 0, featuredResp.featured ?: arrayListOf(), liveExposureListener)
    }


    /**
     * Shared by the topped items, the per-item extras and the featured list. Live items get a
     * deferred, cancellable show event, and a visible featured activity of type "HotEventsBox" is
     * handed to the view model.
     */
    private val liveExposureListener = object :VisibilityChangeListener<Any> {
        override fun onVisibilityChanged(position: Int?, item: Any, visible: Boolean) {
            if (item is LiveModel) {
                val key = "${item.id}_${this@CircleListFragmentNew.javaClass.name}"
                if (visible) {
                    eventTracker.add(DeferredTrack(key) {
                        TrackHelper.trackLiveShow(item.id, "推荐Feed", "直播", null, null)
                    })
                } else {
                    // Same rule as for articles: a pending live show is dropped only when the item
                    // leaves during a scroll.
                    if ((mBinding as FrgCircleListBinding).ervCircle.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        eventTracker.remove(key)
                    }
                }
            } else if (item is TopicActivityFeatured) {
                if (item.type == "HotEventsBox") {
                    viewModel.showHotEvent(item)
                }
            }
        }
    }

    /**
     * Unlike liveExposureListener, this sends the live item event at once with no deferral or
     * cancel.
     */
    private val exposureTracker = object : ItemVisibilityCallback<Any> {
        override fun onItemVisible(item: Any) {
            if (item is LiveModel) {
                TrackHelper.trackLiveItem(item.id, "推荐Feed", "直播", null, null)
            }
        }
    }

    @SensorsDataInstrumented
    private fun handleArticleClick(article: Article?, algoId: String?, view: View) {
        // Click tracking runs first and skips a null article; navigation to the detail page
        // happens only when the article has an id.
        trackArticleClick(article, algoId)
        article?.id?.let { ServiceRouter.build("/community/topic_detail").withString("id", it).navigation(view.context) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Called with the repost action's flag and emoji; nothing happens for a null article.
     */
    private fun onArticleAction(article: Article?, algoId: String?, like: Boolean, emoji: String?) {
        article?.let {
            viewModel.trackArticleAction(it.id, it.type, algoId, emoji)
            // After tracking, a false flag removes the article from the list by id.
            if (!like) {
                viewModel.removeArticle(it.id)
            }
        }
    }

    /**
     * Decides what the list shows, in this order: a true emptyData shows the loading state with
     * the retry action, an empty response shows the empty state, otherwise the topped section and
     * then the feed items. A missing featuredData value with emptyData not true adds no models at
     * all.
     */
    private fun buildModels() {
        // Stays null until initViews installs the controller, so a build requested earlier does
        // nothing.
        val controller = this.controller ?: return
        val featuredResp = viewModel.featuredData.value
        val empty = viewModel.emptyData.value ?: false
        if(empty) {
            controller.showLoading(actionSubmit = articleClickListener)
            return
        }
        if (featuredResp?.isEmpty() == true) {
           showEmptyState(controller)
            return
        }
        renderTopped(controller)
        buildFeaturedItems(controller)
    }

    private fun renderTopped(controller: EpoxyController?) {
        if (controller == null) return
        val featuredWrapper = viewModel.featuredData.value ?: return
        // The callback reports whether the market header is shown. A shown header drops the list's
        // top padding to 0 and gets 20dp bottom padding; with no header the current top padding is
        // kept.
        marketService.addHeaderModels(controller) { show, header ->
            val recyclerView = (mBinding as FrgCircleListBinding).ervCircle
            val top = if (show) 0 else recyclerView.paddingTop
            // The padding change is posted so it runs after the current model build rather than
            // during it.
            recyclerView.post {
                recyclerView.setPadding(recyclerView.paddingLeft, top, recyclerView.paddingRight, recyclerView.paddingBottom)
            }
            if (show) {
                header.setPadding(header.paddingLeft, header.paddingTop, header.paddingRight, DimenUtils.dp(20))
            }
        }
        // Index -1 marks the topped section, so it is kept apart from the per-item blocks that use
        // indexes from 0.
        val max = addItems(controller, index = -1, featuredWrapper.topped?: arrayListOf(), DimenUtils.dp(20), liveExposureListener, exposureTracker, {
            viewModel.dismissPopup(it?.id)
        }, {
            viewModel.onActionClick(it)
        }, "DynamicRecommend")
        if (max?.let { it > 0 } == true) {
            controller.addBottomSpace(-1, "featured_top_bottom_space")
        }
    }

    override fun getLayoutId() = R.layout.frg_circle_list

    override fun getSensorPageName(): String {
        return "lb_content_recommand_feed"
    }

    private fun onTopicAnimCompleted(it: Boolean) {
        // Any completed topic animation reloads the feed, whatever the Boolean value is.
        viewModel.reload()
    }

    private fun onArticleLiked(it: LikeToggleResultWrapper) {
        // A result with no target_id is passed on as an empty id.
        viewModel.updateLikeState(it.target_id ?: "", it.isLiked, it.likeCount())
    }

    private fun onCommentCountChanged(it: CommentTotalCountEvent?) {
        // TextUtils.isEmpty treats a null event the same as a null targetId, so both double-bang
        // operators below only run on a non-empty id.
        if (TextUtils.isEmpty(it?.targetId)) {
            return
        }
        viewModel.updateCommentCount(it!!.targetId!!, it.totalCount)
    }



    private fun onTopicVoteChanged(it: TopicVoteDisRunWrapper) {
        viewModel.updateVote(it)
    }

    private fun refreshData() {
        viewModel.refresh()
    }

    private fun loadNextPage() {
        // Load-more goes straight to loadPage, while pull-to-refresh goes through refresh; the
        // spinner is stopped by the noMoreData and featuredData observers.
        viewModel.loadPage(resetContent = true, fromPush = false)
    }

    @SensorsDataInstrumented
    private fun onRefreshClick(it: View?) {
        refreshData()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    @SensorsDataInstrumented
    private fun onAddArticleClick(it: View?) {
        showChooseAddArticleDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun onTopicCreated(it: Article?) {
        // canAddArticle returns true, so a new topic is always inserted.
        if (!canAddArticle()) {
            return
        }
        viewModel.addArticle(it!!)
    }

    private fun onTopicDeleted(it: String?) {
        // A null or empty id is ignored, so the double-bang below only runs on a non-empty value.
        if (TextUtils.isEmpty(it)) {
            return
        }
        viewModel.removeArticle(it!!)
    }

    private fun onTopicUpdated(it: Article) {
        viewModel.updateArticle(it)
    }

    override fun onResume() {
        super.onResume()
        // The scroll position is restored and the tip scheduled on every resume, not only the
        // first.
        ScrollHelper.restore((mBinding as FrgCircleListBinding).ervCircle, (mBinding as FrgCircleListBinding).ervCircle.scrollY, true)
        scheduleTipShow()
        if (!dataRequested) {
            val layoutId = R.layout.comment_dynamic_topic_list_skeleton
            // The skeleton stays up until the featuredData or emptyData observer hides it.
            SkeletonHelper.show((mBinding as FrgCircleListBinding).skeletonContainer, layoutId)
            viewModel.refresh(fromPush = false)
            dataRequested = true
        }
        // The page name and tab are set on each resume and cleared again in onPause.
        PageTrackHelper.setPageName("推荐Feed")
        PageTrackHelper.setTab("顶部")
    }

    override fun onPause() {
        super.onPause()
        (mBinding as FrgCircleListBinding).refreshLayout.finishRefresh()
        (mBinding as FrgCircleListBinding).refreshLayout.finishLoadMore()
        PageTrackHelper.clear()
    }

    private fun onRefresh(it: RefreshLayout?) {
        refreshData()
    }

    private fun onLoadMore(it: RefreshLayout?) {
        loadNextPage()
    }

    override fun initViews() {
        // Pull-to-refresh and load-more are both enabled and call refresh and loadPage.
        with((mBinding as FrgCircleListBinding).refreshLayout) {
            setOnRefreshListener {
                onRefresh(it)
            }
            setOnLoadMoreListener {
                onLoadMore(it)
            }
            setEnableRefresh(true)
            setEnableLoadMore(true)
        }
        with((mBinding as FrgCircleListBinding).ervCircle) {
            epoxyTracker.attach(this)
            // Removing the item animator turns off change animations when the list is rebuilt in
            // place.
            itemAnimator = null
            preserveFocusAfterLayout = false
            // Installs the sticky-header layout manager and a CustomModelsController whose
            // callback is buildModels, and stores that controller in the field buildModels checks.
            withModels {
                layoutManager = LBStickyHeaderLinearLayoutManager(context)
                val ctrl = CircleListFragment.CustomModelsController()
                ctrl.callback = this@CircleListFragmentNew::buildModels
                setController(ctrl)
                this@CircleListFragmentNew.controller = ctrl
            }
        }

        (mBinding as FrgCircleListBinding).ivToComment.visibility =if (canAddArticle()) View.VISIBLE else View.GONE
        (mBinding as FrgCircleListBinding).ivToComment.setOnClickListener {
            onAddArticleClick(it)
        }
        (mBinding as FrgCircleListBinding).ervCircle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fully opaque while idle, dimmed while scrolling
                val alpha = (if (newState == RecyclerView.SCROLL_STATE_IDLE) 1f else 0f)
                (mBinding as FrgCircleListBinding).ivToComment.alpha = 0.6f + alpha * 0.4f
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll deltas are forwarded to ScrollHelper only while the fragment is resumed.
                if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return
                }
                ScrollHelper.onScroll(recyclerView, dy)
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        preloadHelper.bind((mBinding as FrgCircleListBinding).ervCircle)
    }

    override fun initObserver() {
        AppUtils.apply {
            // Each LiveEventBus subscription is tied to this fragment's lifecycle; the handlers
            // turn the payloads into view model updates.
            LiveEventBus.get("topic_create", Article::class.java).observe(this@CircleListFragmentNew, {
                onTopicCreated(it)
            })
            LiveEventBus.get("topic_update", Article::class.java).observe(this@CircleListFragmentNew, {
                onTopicUpdated(it)
            })
            LiveEventBus.get("topic_delete", String::class.java).observe(this@CircleListFragmentNew, {
                onTopicDeleted(it)
            })
            LiveEventBus.get("topic_anim_completed", Boolean::class.java).observe(this@CircleListFragmentNew, {
                onTopicAnimCompleted(it)
            })
            LiveEventBus.get("article_like", LikeToggleResultWrapper::class.java).observe(this@CircleListFragmentNew, {
                onArticleLiked(it!!)
            })
            LiveEventBus.get("comment_total_count", CommentTotalCountEvent::class.java).observe(this@CircleListFragmentNew, {
                onCommentCountChanged(it)
            })
            LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java).observe(this@CircleListFragmentNew, {
                onTopicVoteChanged(it!!)
            })
        }
        viewModel.scrollTopData.observe(this, Observer {
            // The isAdded and isDetached checks keep the binding from being used after the
            // fragment leaves its host.
            if (!isDetached && isAdded && it) {
                (mBinding as FrgCircleListBinding).ervCircle.postDelayed({
                    (mBinding as FrgCircleListBinding).ervCircle.scrollToPosition(0)
                    // The list is reset only after the delayed jump to position 0 has run.
                    viewModel.resetList()
                }, 50)
            }
        })
        viewModel.recommendCountData.observe(this, Observer {
            if (!isDetached && isAdded && it > 0) {
                // Only a positive count shows the pop, and a missing context gives an empty string
                // that showActivityPop ignores.
                val actText = context?.getString(R.string.community_recomment_count, it) ?: ""
                showActivityPop(actText)
            }
        })

        viewModel.featuredData.observe(this, Observer {
            // Every new feed result ends the skeleton and both spinners before the list is
            // rebuilt.
            SkeletonHelper.hide((mBinding as FrgCircleListBinding).skeletonContainer)
            (mBinding as FrgCircleListBinding).refreshLayout.finishRefresh()
            (mBinding as FrgCircleListBinding).refreshLayout.finishLoadMore()
            (mBinding as FrgCircleListBinding).ervCircle.requestModelBuild()
        })
        viewModel.emptyData.observe(this, Observer {
            SkeletonHelper.hide((mBinding as FrgCircleListBinding).skeletonContainer)
            (mBinding as FrgCircleListBinding).ervCircle.requestModelBuild()
        })
        viewModel.reloadScrollData.observe(this, Observer {
            // Same 50ms delayed jump to the top as scrollTopData, but with no list reset.
            if (it) {
                (mBinding as FrgCircleListBinding).ervCircle.postDelayed({
                    (mBinding as FrgCircleListBinding).ervCircle.scrollToPosition(0)
                }, 50)
            }
        })
        viewModel.noMoreData.observe(this, Observer {
            // True locks load-more in the no-more-data state; false only ends the current
            // load-more.
            if (it) {
                (mBinding as FrgCircleListBinding).refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                (mBinding as FrgCircleListBinding).refreshLayout.finishLoadMore()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommunityTabScrollTopEvent(event: DynamicTabScrollTopEvent) {
        // Only the resumed fragment reacts, so a hidden instance does not jump or refresh.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        // Types 3 and 4 both end load-more and jump to the top; only type 3 also starts an
        // automatic refresh, and other types are ignored.
        if (3 == event.type || 4 == event.type) {
            (mBinding as FrgCircleListBinding).refreshLayout.finishLoadMore()
            (mBinding as FrgCircleListBinding).ervCircle.scrollToPosition(0)
            if (3 == event.type) {
                (mBinding as FrgCircleListBinding).refreshLayout.autoRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registration that onViewCreated adds, so destroyed fragments get no more
        // events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHotEventChangeEvent(event: HotEventChangeEvent) {
        // Forwards the event's id and type straight to the view model.
        viewModel.updateHotEvent(event.id, event.type)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unregistering first stops a second register call from failing when the view is created
        // again for the same fragment, since EventBus rejects a subscriber that is already
        // registered.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Both choices close the dialog and open the same editor for the current member; they differ
     * only in the extra arguments passed.
     */
    private fun showChooseAddArticleDialog() {
        val dialog = ChooseAddArticleDialog()
        dialog.setListener(object : ChooseAddArticleDialog.Listener {
            override fun onAddArticle() {
                dialog.dismiss()
                ProfileNavigator.openAddArticle(
                    activity,
                    accountService.getMemberId(),
                    "Member",
                    "",
                    null,
                    trackPageName
                )
            }

            override fun onAddTopic() {
                dialog.dismiss()
                ProfileNavigator.openAddArticle(
                    activity,
                    accountService.getMemberId(),
                    "Member",
                    sourcePage = trackPageName
                )
            }
        })
        dialog.show(activity)
    }

    private fun showActivityPop(text: String) {
        // An empty text shows nothing; otherwise the pop is filled and queued with DialogManager
        // instead of being shown directly.
        if (TextUtils.isEmpty(text)) {
            return
        }
         (mBinding as FrgCircleListBinding).viewCircleActivityPop.setData(text)
        val task = DialogTask.Builder()
            .IDialog((mBinding as FrgCircleListBinding).viewCircleActivityPop)
            .popupInsertType(1)
            .priority("M-400")
            .build()
          DialogManager.getInstance().show(task)
    }

    private fun canAddArticle(): Boolean {
        // Unconditional true, which gates both the compose button's visibility and onTopicCreated.
        return true
    }

    // Schedules the write-topic tip on roughly half of the resumes
    private fun scheduleTipShow() {
        // The fragment must be visible and attached when the schedule is made.
        if (!isVisible || isDetached) {
            return
        }
        // Example: a random value of 0.37 gives 3, which is odd, so the tip is scheduled; 0 to 9
        // gives five even values that return early.
        if ((Math.random() * 10).toInt() % 2 == 0) {
            return
        }
        if (tipRunnable == null) {
            tipRunnable = Runnable {
                showWriteTopicTip()
            }
        }
        (mBinding as FrgCircleListBinding).ivToComment.removeCallbacks(tipRunnable)
        (mBinding as FrgCircleListBinding).ivToComment.postDelayed(tipRunnable, 1000)
    }

    private fun showWriteTopicTip() {
        TopicTipHelper.showTip("WriteTopicPage", object : TipListener {
            override fun onTipShown(tip: TopicTip, config: TipConfig) {
                // The tip may arrive after the fragment is hidden or detached, so visibility is
                // checked again before the binding is used.
                if (isVisible && !isDetached) {
                    TipTool.Builder((mBinding as FrgCircleListBinding).ivToComment)
                        .setBackground(TipBackground(SkinCompatResources.getColor(requireContext(), R.color.brand_100)))
                        .setGravity(Gravity.TOP, 0, 0)
                        .setText(tip.tip)
                        .setDuration(config.duration)
                        .setLifecycle(lifecycle)
                        .build().show()
                }
            }
        })
    }

    protected fun trackArticleClick(article: Article?, algoId: String?) {
        // A null article sends no click event; sourceType is fixed for this feed.
        if (article == null) {
            return
        }
        ArticleTrackUtil.trackClick(
            article = article,
            sourceType = "推荐Feed",
            algoId = algoId
        )
    }

    protected fun trackArticleShow(article: Article?, algoId: String?) {
        // Called from a deferred exposure event, so it runs only when eventTracker flushes an
        // entry that was not removed.
        if (article == null) {
            return
        }
        ArticleTrackUtil.trackShow(
            article = article,
            sourceType = "推荐Feed",
            tab = null,
            algoId = algoId
        )
    }

    override fun setStayTrackerProperties(stayTrackerProperties: StayTrackerProperties?) {
        // A null properties object is ignored; otherwise only the page name is set, to the same
        // value as getSensorPageName.
        if (stayTrackerProperties == null) {
            return
        }
        stayTrackerProperties.pageName = "lb_content_recommand_feed"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserFollow(onUserFollowChangeEvent: OnUserFollowChangeEvent) {
        // Failed follow changes are ignored; successful ones update the follow state for that
        // member across the list.
        if (!onUserFollowChangeEvent.isSuccess) {
            return
        }
        viewModel.updateFollow(onUserFollowChangeEvent.member_id, onUserFollowChangeEvent.isFollowing)
    }

    /** A post saved or unsaved (its "more" menu, its detail page): the row's menu offers the other. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookmarkEvent(event: BookmarkEvent) {
        // Events for any other target type are ignored.
        if (event.targetType == "Topic") viewModel.updateBookmark(event.targetId, event.bookmarked)
    }
}
