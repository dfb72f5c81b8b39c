/*
 * Shows a hot-ranked article list that is drawn from HotRankViewModel state into an Epoxy
 * RecyclerView by ArticleListModelBuilder. On the first resume it shows a skeleton and requests
 * the list, and onRequestFinished hides the skeleton once the request ends in Success or Fail.
 * Articles that come into view add deferred exposure entries to exposureTracker, and these are
 * withdrawn if the item leaves view during a scroll. Clicks go through ArticleClickHelper and are
 * then logged, and list scrolls reach commentBuildService only while the fragment is resumed.
 */
package com.melritec.libcomment.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.EpoxyController
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityListener
import com.melritec.android.mdcomment.export.inter.ScrollableListView
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.common.mvvm.BaseMvRxListFragment
import com.melritec.common.mvvm.BaseMvRxViewModel
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.NewsFragmentDynamicNewsSubHotRankBinding
import com.melritec.libcomment.util.ArticleClickHelper
import com.melritec.libcomment.viewmodel.HotRankState
import com.melritec.libcomment.viewmodel.HotRankViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/community/news_sub_hot_fragment")
class NewsSubHotFragment : BaseMvRxListFragment<HotRankState, NewsFragmentDynamicNewsSubHotRankBinding>(),
    MavericksView, ScrollableListView, StayTrackable {
    
    /**
     * Holds pending deferred exposure tracks keyed by strings. ArticleVisibilityCallback adds and
     * removes entries through its fragment reference.
     */
    private val exposureTracker = ExposureTracker()
    
    /**
     * Looked up through ARouter on first use, which is the first scroll or the first resume.
     */
    private val commentBuildService: CommentBuildService by lazy {
        ARouter.getInstance().navigation(CommentBuildService::class.java)
    }

    private val viewModel: HotRankViewModel by fragmentViewModel()

    /**
     * Lazy, so the single tracker instance is created when initViews attaches it.
     */
    private val visibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }

    /**
     * Makes sure the skeleton and the initial fetch happen only on the first onResume. Later
     * resumes skip both.
     */
    private var initialDataRequested = false
    
    /**
     * Backing value for isLoadMoreEnabled. It starts false and only setLoadMoreEnabled changes it.
     */
    private var loadMoreEnabled2: Boolean = false

    override fun getLayoutId() = R.layout.news_fragment_dynamic_news_sub_hot_rank

    override fun getSensorPageName(): String =
        "lb_news_hot_list"

    override fun initViews() {
        super.initViews()
        mBinding.ervList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scroll callbacks that arrive in any lifecycle state other than RESUMED are
                    // dropped before reaching the service.
                    if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                        return
                    }
                    // Passes false as the last argument, whereas onResume passes true.
                    commentBuildService.onListScrolled(recyclerView, dy, false)
                    super.onScrolled(recyclerView, dx, dy)
                }
            }
        )
        // Attaching to the list is what lets Epoxy visibility events reach the models and their
        // visibility listener.
        visibilityTracker.attach(mBinding.ervList)
    }

    override fun addListModels(controller: EpoxyController) {
        // Builds models from the current state snapshot, handing the builder the click and
        // visibility handlers.
        withState(viewModel) { state ->
            ArticleListModelBuilder(
                controller = controller,
                onArticleClick = ArticleClickAction(this),
                visibilityListener = ArticleVisibilityCallback(this),
            ).model(state)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!initialDataRequested) {
            SkeletonHelper.show(mBinding.skeletonContainer, R.layout.comment_dynamic_news_list_skeleton)
            viewModel.fetchHotList(false)
            initialDataRequested = true
        }
        // Runs on every resume, not only the first, and passes the list's scrollY with the flag
        // set to true.
        commentBuildService.onListScrolled(mBinding.ervList, mBinding.ervList.scrollY, true)
    }

    /**
     * Logs a click event for the article and returns without doing anything when it is null.
     */
    private fun openArticle(article: Article?) {
        if (article == null) {
            return
        }
        ArticleTrackUtil.trackClick(article, "热榜", null)
    }

    /**
     * Logs an exposure event and is reached only from the deferred track fired by exposureTracker.
     */
    private fun navigateToArticle(article: Article?) {
        if (article == null) {
            return
        }
        article.id
        ArticleTrackUtil.trackExposure(article, "热榜", null)
    }

    /**
     * 文章可见时登记延迟曝光，滑动中离开可见区域时撤销
     */
    class ArticleVisibilityCallback(
        private val fragment: NewsSubHotFragment,
    ) : ArticleVisibilityListener() {
        override fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean) {
            // The key pairs the article id with a fixed suffix, so remove matches the earlier add.
            // For example, id 42 gives the key "42_NewsSubHotFragment".
            val trackExposureId = "${article.id}_NewsSubHotFragment"
            if (visible) {
                // The lambda logs the exposure only when the tracker fires this deferred entry.
                fragment.exposureTracker.add(DeferredTrack(trackExposureId) {
                    openArticleIfVisible(fragment, article)
                })
            } else if (fragment.mBinding.ervList.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                fragment.exposureTracker.remove(trackExposureId)
            }
        }

        /**
         * 文章曝光事件触发
         */
        private fun openArticleIfVisible(
            fragment: NewsSubHotFragment,
            article: Article,
        ) {
            fragment.navigateToArticle(article)
        }
    }

    private class ArticleClickAction(
        private val fragment: NewsSubHotFragment,
    ) : (Article) -> Unit {
        override fun invoke(article: Article) {
            // Passes the article's type, id, content_via and source_url to the click handler, then
            // logs the click.
            ArticleClickHelper.handleClick(
                categoryUUID = article.type,
                postUUID = article.id,
                ttype = article.content_via,
                source = article.source_url,
            )
            fragment.openArticle(article)
        }
    }

    override fun isLoadMoreEnabled(): Boolean {
        return loadMoreEnabled2
    }

    override fun loadMoreData() {

    }

    /**
     * Smooth mode animates to the position, while the other branch jumps straight to it.
     */
    override fun scrollToPosition(position: Int, smooth: Boolean) {
        if (smooth) {
            mBinding.ervList.smoothScrollToPosition(position)
        } else {
            mBinding.ervList.scrollToPosition(position)
        }
    }

    override fun getRecyclerView(): EpoxyRecyclerView = mBinding.ervList

    override fun onRefreshStart() {
        mBinding.refreshLayout.autoRefresh()
    }

    override fun getRefreshLayout(): SmartRefreshLayout? {
        return mBinding?.refreshLayout
    }

    override fun refreshData() {
        // Calls fetchHotList with its default argument, unlike the explicit false passed on the
        // first resume.
        viewModel.fetchHotList()
    }

    override fun onRequestFinished(isRefresh: Boolean, noMoreData: Boolean) {
        withState(viewModel) { state ->
            if (state.request is Success<*> || state.request is Fail<*>) {
                SkeletonHelper.hide(mBinding.skeletonContainer)
            }
        }
    }

    override fun setLoadMoreEnabled(l: Boolean) {
        loadMoreEnabled2 = l
    }

    override fun finishLoadMore() {
        mBinding.refreshLayout.finishLoadMore()
    }

    /**
     * Gives the base list fragment this viewModel as its source of state.
     */
    override fun getStateSource(): BaseMvRxViewModel<HotRankState> {
        return viewModel
    }

    override fun setStayTrackerProperties(stayTrackerProperties: StayTrackerProperties?) {
        // Null properties are ignored. Otherwise the page name is set to the same value
        // getSensorPageName returns.
        stayTrackerProperties ?: return
        stayTrackerProperties.pageName = getSensorPageName()
    }
}
