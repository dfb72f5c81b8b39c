/*
 * Shows one member's articles in a refreshable, pageable Epoxy list, with a horizontal row of
 * filter tabs above it. The tabs are an "All" tab, feature stocks from ProfileActivityViewModel
 * and topic securities from CommonStockViewModel. initParams stores the member id, selects "All",
 * loads the first page and the feature stocks, and initViews builds the tab row and loads the
 * securities. A tab click sets the local kind field and goes through fetchKind, which changes the
 * view model selection and refreshes only when the selection differs. LiveEventBus and EventBus
 * events patch the loaded articles in the view model, and addListModels turns the current state
 * into list models.
 */
package com.melritec.libcomment.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import bookmark.BookmarkEvent
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.CollectionSelectedWrapper
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.android.mdcomment.export.inter.ArticleCallback
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.kotlin.recycler.removeItemDecorations
import com.melritec.common.mvvm.BaseMvRxListFragment
import com.melritec.common.mvvm.BaseMvRxViewModel
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.RecyclerScrollUtils
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragProfileActivityBinding
import com.melritec.libcomment.ui.view.profileStockTagItemView
import com.melritec.libcomment.util.bindFeedsTradingEntranceV2
import com.melritec.libcomment.util.bindV2Article
import com.melritec.libcomment.util.isV2Article
import com.melritec.libcomment.viewmodel.CommonStockState
import com.melritec.libcomment.viewmodel.CommonStockViewModel
import com.melritec.libcomment.viewmodel.ProfileActivityViewModel
import com.melritec.libcomment.viewmodel.ProfileState
import com.melritec.libcomment.viewmodel.ProfileViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.setVisible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The list, refresh and paging behaviour comes from BaseMvRxListFragment; the overrides below
 * supply its state source, layout, recycler view, refresh layout and list models.
 */
@Route(path = "/community/profile_activity_fragment")
class ProfileActivityFragment : BaseMvRxListFragment<ProfileState, FragProfileActivityBinding>() {

    companion object {
        /**
         * Tab kinds are compared as strings with the kind stored in the view model state, so these
         * values must match what ProfileActivityViewModel keeps.
         */
        const val KIND_ALL = "0"
        const val KIND_FEATURE = "1"
        const val KIND_TOPIC = "2"

        @JvmStatic
        fun newInstance(memberId: String?): ProfileActivityFragment {
            return ProfileActivityFragment().apply {
                arguments = Bundle().apply {
                    putString("member_id", memberId ?: "")
                }
            }
        }
    }

    private val viewModel: ProfileActivityViewModel by fragmentViewModel()

    /**
     * Resolved from the hosting activity, so other fragments in that activity get the same
     * instance; the cast fails on first access if the context is not an AppCompatActivity.
     */
    private val profileViewModel: ProfileViewModel by lazy {
        ViewModelProvider(context as AppCompatActivity).get(ProfileViewModel::class.java)
    }

    private val stockViewModel: CommonStockViewModel by fragmentViewModel()

    /**
     * Stays empty until initParams runs with a non-null bundle.
     */
    private var memberId: String = ""
    /**
     * The tab drawn as selected; it is set on click before fetchKind compares it with the kind
     * held in state.
     */
    private var kind: String = KIND_ALL
    /**
     * Holds pending exposure tracks keyed by article id, which the visibility callback adds and
     * removes.
     */
    private val tracker = ExposureTracker()

    private val visibilityTracker: EpoxyVisibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }

    /**
     * Read fresh from view model state on each access and passed to every bound article.
     */
    private val stateKey: String
        get() = withState(viewModel) { it.kind }

    override fun initViews() {
        super.initViews()
        val header = TopRefreshHeader(context)
        header.setPrimaryColor(Color.TRANSPARENT)
        mBinding.refreshLayout.setRefreshHeader(header)
        initTabView()
        loadData()
    }

    /**
     * With a null bundle nothing is fetched and memberId stays empty.
     */
    override fun initParams(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        memberId = bundle.getString("member_id") ?: ""
        // The member id is set before the selection and the first fetch so that the first request
        // already targets this member with the "All" filter.
        viewModel.setMemberId(memberId)
        viewModel.setSelection("", KIND_ALL)
        refreshData()
        viewModel.fetchFeatureStocks(memberId)
    }

    override fun refreshData() {
        // Called with no argument for a refresh, while loadMoreData passes false for the next
        // page.
        viewModel.fetchList()
    }

    private fun loadData() {
        // Reads memberId, so it sends an empty id if initParams has not set it yet.
        stockViewModel.setSource("Member", memberId)
        stockViewModel.fetchSecurities()
    }

    override fun initObserver() {
        AppUtils.run {
            LiveEventBus.get("topic_create", Article::class.java).observe(this@ProfileActivityFragment, {
                val creatorId = it.author?.id
                // Only articles created by this profile's member are inserted; a missing author
                // skips the event.
                if (creatorId != null && creatorId == memberId) {
                    viewModel.addArticle(it)
                }
            })
            LiveEventBus.get("topic_update", Article::class.java).observe(this@ProfileActivityFragment, {
                viewModel.updateArticle(it)
            })
            LiveEventBus.get("topic_pin", Article::class.java).observe(this@ProfileActivityFragment, {
                val pin = it.pin
                var scrolled = false
                // The flag limits the jump to the top to the first call, and only for a pinned
                // article.
                viewModel.reloadList(true) {
                    if (pin && !scrolled) {
                        scrolled = true
                        mBinding.rvProfileActivity.scrollToPosition(0)
                    }
                }
            })
            LiveEventBus.get("topic_delete", String::class.java).observe(this@ProfileActivityFragment, {
                if (TextUtils.isEmpty(it)) {
                    return@observe
                }
                // Empty ids are ignored above, so only a real article id reaches the delete.
                viewModel.deleteArticle(it)
            })
            LiveEventBus.get("topic_anim_completed", Boolean::class.java).observe(this@ProfileActivityFragment, { _: Boolean ->
                viewModel.onTopicAnimCompleted()
            })
            //观点点赞变化
            LiveEventBus.get("article_like", LikeToggleResultWrapper::class.java).observe(this@ProfileActivityFragment, {
                // A missing target id becomes an empty string, which is passed on as the id to
                // update.
                viewModel.updateArticleLike(it.target_id ?: "", it.isLiked, it.likeCount())
            })
            //观点评论数变化
            LiveEventBus.get("comment_total_count", CommentTotalCountEvent::class.java).observe(this@ProfileActivityFragment, {
                if (TextUtils.isEmpty(it.targetId)) {
                    return@observe
                }
                // The non-null assertion holds because TextUtils.isEmpty also returns true for
                // null.
                viewModel.updateCommentCount(it.targetId!!, it.totalCount)
            })
            //观点评论删除
            LiveEventBus.get("comment_delete", String::class.java).observe(this@ProfileActivityFragment, {
                if (TextUtils.isEmpty(it)) {
                    return@observe
                }
                viewModel.deleteComment(it)
            })
            //评论点赞变化
            LiveEventBus.get("comment_like", LikeToggleResultWrapper::class.java).observe(this@ProfileActivityFragment, {
                viewModel.updateCommentLike(it.target_id ?: "", it.isLiked, it.likeCount())
            })
            LiveEventBus.get("article_add_to_collection", CollectionSelectedWrapper::class.java).observe(this@ProfileActivityFragment, {
                viewModel.updateCollection(it)
            })
            //投票变化
            LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java).observe(this@ProfileActivityFragment, {
                viewModel.updateVote(it)
            })
        }
        // The scroll waits 50 ms so the list can lay out first, and clearing the flag afterwards
        // lets a later true value scroll again; the guard skips the scroll once the fragment is no
        // longer attached.
        viewModel.onEach(ProfileState::needToTop, UniqueOnly("needToTop")) { needToTop ->
            if (!isDetached && isAdded && needToTop) {
                mBinding.rvProfileActivity.postDelayed({
                    mBinding.rvProfileActivity.scrollToPosition(0)
                    viewModel.clearNeedToTop()
                }, 50)
            }
        }

        // The tab row is rebuilt, then its scrollability is checked 400 ms later so the new tabs
        // are laid out before it is measured.
        viewModel.onEach(ProfileState::featureTotalCount, UniqueOnly("featureTotalCount")) {
            mBinding.epoxyTabRv.requestModelBuild()
            mBinding.epoxyTabRv.postDelayed({
                updateTabVisibility()
            }, 400)
        }

        stockViewModel.onEach(CommonStockState::topicSecurities, UniqueOnly("topicSecurities")) {
            mBinding.epoxyTabRv.requestModelBuild()
            mBinding.epoxyTabRv.postDelayed({
                updateTabVisibility()
            }, 400)
        }
    }

    override fun addListModels(controller: EpoxyController) {
        withState(viewModel) {
            // Only V2 articles get models, and i is the index in the full list, so skipped
            // articles leave gaps in the indices passed to the binders.
            for ((i, article) in it.list.withIndex()) {
                if (article.isV2Article()) {
                    controller.bindV2Article(article, i, true, visibilityCallback, articleClickListener, stateKey)
                    // A trading entrance model is bound after each article with the same index.
                    controller.bindFeedsTradingEntranceV2(i)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_profile_activity

    override fun getStateSource(): BaseMvRxViewModel<ProfileState> = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unregistering first avoids EventBus throwing on a second registration when the view is
        // recreated; registration lasts until onDestroy.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookmarkEvent(event: BookmarkEvent?) {
        // Null events are ignored.
        event?.run { viewModel.updateBookmark(this) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserFollow(onUserFollowChangeEvent: OnUserFollowChangeEvent) {
        // Failed follow changes leave the list untouched.
        if (!onUserFollowChangeEvent.isSuccess) {
            return
        }
        viewModel.updateUserFollow(onUserFollowChangeEvent.member_id, onUserFollowChangeEvent.isFollowing)
    }

    override fun getRefreshLayout(): SmartRefreshLayout? = mBinding?.refreshLayout

    override fun onRequestFinished(isRefresh: Boolean, noMoreData: Boolean) {
        if (isRefresh) {
            // After a refresh the list returns to the top after a 50 ms delay.
            mBinding.rvProfileActivity.postDelayed({ mBinding.rvProfileActivity.scrollToPosition(0) }, 50)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initTabView() {
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every tab but the first gets an 8 dp left gap; at density 3 that is 24 px.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = (8 * view.resources.displayMetrics.density).toInt()
                }
            }
        }
        // Existing decorations are removed first so that calling this again does not stack gaps.
        mBinding.epoxyTabRv.removeItemDecorations()
        mBinding.epoxyTabRv.addItemDecoration(itemDecoration)
        mBinding.epoxyTabRv.layoutManager = LinearLayoutManager(mBinding.epoxyTabRv.context, LinearLayoutManager.HORIZONTAL, false)
        // Each call creates a new drawable with 16 dp corners, so tabs do not share one background
        // instance.
        val bgAction = {
            val drawable = GradientDrawable()
            drawable.cornerRadius = 16 * resources.displayMetrics.density
            drawable.setColor(ContextCompat.getColor(requireContext(), R.color.block_m2))
            drawable
        }
        // Picking "All" goes through reloadCurrentKind, which sends a null action that fetchKind
        // turns into an empty string.
        val clickAllFunc = { _: View ->
            kind = KIND_ALL
            reloadCurrentKind()
            mBinding.epoxyTabRv.requestModelBuild()
        }

        val clickFeatureFunc: (String) -> Unit = { securityCode ->
            kind = KIND_FEATURE
            fetchKind(securityCode, kind)
            mBinding.epoxyTabRv.requestModelBuild()
        }
        // The tab models are rebuilt on each requestModelBuild from the local kind and the two
        // view models' states: first "All", then feature stocks, then topic securities.
        mBinding.epoxyTabRv.withModels {
            profileStockTagItemView {
                id("commentProfileStockTagItemView_All")
                select(kind == KIND_ALL)
                name(AppContextHolder.getContext().getString(R.string.common_all))
                bgCreator(bgAction)
                onClick(clickAllFunc)
            }
            withState(viewModel) { state ->
                for (i in 0 until state.featueTabStocks.size) {
                    val stock = state.featueTabStocks[i]
                    profileStockTagItemView {
                        id("commentProfileStockTagItemView_$i")
                        name(stock.name)
                        // A feature tab is selected only when the feature kind is active and the
                        // view model's current security code matches this stock.
                        select(kind == KIND_FEATURE && state.currentSecurityCode == stock.securityCode)
                        bgCreator(bgAction)
                        onClick { clickFeatureFunc(stock.securityCode) }
                    }
                }

            }
            withState(stockViewModel) { state ->
                for (i in 0 until state.topicSecurities.size) {
                    val security = state.topicSecurities[i]
                    profileStockTagItemView {
                        // Topic tab ids are offset by 10 so they differ from the feature tab ids,
                        // which start at 0.
                        id("commentProfileStockTagItemView_${i + 10}")
                        name(security.getStockName())
                        // Topic selection is checked against the stock view model's
                        // currentSecurityId, not against the profile view model.
                        select(kind == KIND_TOPIC && state.currentSecurityId == security.getId())
                        bgCreator(bgAction)
                        onClick {
                            kind = KIND_TOPIC
                            fetchKind(security.getId(), kind)
                            mBinding.epoxyTabRv.requestModelBuild()
                        }
                    }
                }
            }
        }

        // The separate "All" button outside the tab row does the same as the "All" tab.
        mBinding.allBtn.setOnClickListener { view ->
            withState(stockViewModel) {
                clickAllFunc.invoke(view)
            }
        }
    }

    /**
     * If the state already holds this kind and action, nothing is refetched; for example, clicking
     * the selected feature tab again finds both equal and returns, though the caller still
     * rebuilds the tabs.
     */
    private fun fetchKind(action: String?, kind: String) {
        withState(viewModel) {
            if (it.kind == kind && it.selectedAction == (action ?: "")) {
                return@withState
            }
            viewModel.setSelection(action ?: "", kind)
            refreshData()
        }
    }

    private fun reloadCurrentKind() {
        // For "All" this gives the selection ("", "0") that initParams set, so clicking "All"
        // while it is active starts no refresh.
        fetchKind(null, kind)
    }

    // Schedules exposure tracking while an article is visible and cancels it when it is scrolled away.
    private val visibilityCallback = object : ArticleVisibilityCallback {

        // Each article gets its own key, and a visible article queues a deferred exposure track. A
        // hidden article's track is removed only while the list is scrolling, so one hidden while
        // the list is idle keeps its pending entry.
        override fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean) {
            val key = article.id + "_ProfileActivityFragment"
            if (visible) {
                tracker.add(DeferredTrack(key) {
                    openArticleComments(article)
                })
            } else {
                if (mBinding.rvProfileActivity.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    tracker.remove(key)
                }
            }

        }
    }

    private val articleClickListener = object : ArticleCallback {
        override fun onArticleCallback(article: Article) {
            // A click only records a click event through openArticleDetail.
            openArticleDetail(article)
        }
    }

    private fun openArticleDetail(article: Article?) {
        if (article == null) {
            return
        }
        ArticleTrackUtil.trackClick(article, "profile \u9875")
    }

    /**
     * Records an exposure event for the article; null articles are skipped.
     */
    private fun openArticleComments(article: Article?) {
        if (article == null) {
            return
        }
        ArticleTrackUtil.trackExposure(article, "profile \u9875", null)
    }

    override fun getRecyclerView(): EpoxyRecyclerView {
        // Detaching before attaching keeps the tracker attached once even if this getter is called
        // repeatedly.
        visibilityTracker.detach(mBinding.rvProfileActivity)
        visibilityTracker.attach(mBinding.rvProfileActivity)
        return mBinding.rvProfileActivity
    }

    override fun loadMoreData() {
        // Passing false fetches the next page instead of starting over.
        viewModel.fetchList(false)
    }

    private fun updateTabVisibility() {
        // The "All" layout and the arrow are shown only when the tab row is wider than its view
        // and can scroll.
        val scrollable = RecyclerScrollUtils.canScroll(mBinding.epoxyTabRv)
        mBinding.allLayout.setVisible(scrollable)
        mBinding.arrowIv.setVisible(scrollable)
    }

}
