/*
 * Shows a research article feed. It observes the DolphinViewModel obtained through
 * getActivityViewModel and two LiveEventBus channels, and answers every list-affecting change with
 * requestModelBuild. The withModels builder then reads the view model's current collections,
 * articles and empty state. Clicks and deferred exposures are reported through ArticleTrackUtil. A
 * last-visited article id is kept in PreferenceStore to place a marker in the list, and the
 * EventBus registration for bookmark events lasts from onCreate to onDestroy.
 */
package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import bookmark.BookmarkEvent
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdcomment.export.util.ListStateHelper
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.libnews.uiLib.CommonStockViewModel
import com.melritec.libnews.uiLib.QuoteUtils
import com.melritec.libnews.viewmodel.DolphinViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.melritec.core.preferences.PreferenceStore
import epoxymodels.EmptyStateModels

open class DolphinSubResearchFragment : DolphinSubBaseFragment() {

    /**
     * Holds pending exposure reports keyed by article id plus this class name, so a later hide can
     * cancel the same entry.
     */
    private val exposureTracker = ExposureTracker()

    /**
     * Lazy, so the tracker is created on first use when initViews attaches it to the list.
     */
    private val visibilityTracker = lazy { EpoxyVisibilityTracker() }

    private fun getVisibilityTracker() = visibilityTracker.value

    private val viewModel: DolphinViewModel by lazy {
        getActivityViewModel(DolphinViewModel::class.java)
    }

    // 用于标记是否有新文章，以及最上面是哪个
    private var lastVisit: String? = readLastVisit()

    /**
     * Read once at construction and again on each pull-to-refresh, not on every article update.
     */
    private fun readLastVisit(): String? {
        return PreferenceStore.getString(lastVisitKey)
    }

    /**
     * The observers only trigger rebuilds or adjust the refresh layout; all list content is
     * decided in the withModels block. They are bound to this fragment's lifecycle.
     */
    private fun observeViewModel() {
        LiveEventBus
            .get("article_like", LikeToggleResultWrapper::class.java)
            .observe(this, {
                // Like toggles reported elsewhere update the stored counts in the view model,
                // which the articles observer then rebuilds.
                getDolphinViewModel().updateLike(it.target_id, it.isLiked, it.likeCount())
            })

        LiveEventBus
            .get("comment_total_count", CommentTotalCountEvent::class.java)
            .observe(this, Observer {
                // Events without a target id are dropped, because there is no article to match.
                if (TextUtils.isEmpty(it.targetId)) {
                    return@Observer
                }
                getDolphinViewModel().updateCommentCount(it.targetId, it.totalCount)
            })

        getDolphinViewModel().memberSocial.observe(this, Observer {
            mBinding.ervList.requestModelBuild()
        })

        getDolphinViewModel().collections.observe(this, Observer {
            mBinding.ervList.requestModelBuild()
        })

        getDolphinViewModel().articles.observe(this, Observer { list ->
            val firstArticle = list.firstOrNull()

            // The new top id is only persisted here; lastVisit in memory keeps the older id until
            // the next refresh, so the marker points at the previous top article.
            saveLastVisit(firstArticle?.id)

            ListStateHelper.resetLoading(mBinding.stateLayout)
            mBinding.ervList.requestModelBuild()
        })

        getDolphinViewModel().loadingState.observe(this, Observer {
            // True means no more data: refresh and load-more both finish with the no-more-data
            // flag, and load-more is disabled; false re-enables it.
            if (it) {
                mBinding.srlRefresher.finishRefreshWithNoMoreData();
                mBinding.srlRefresher.finishLoadMoreWithNoMoreData();
            } else {
                mBinding.srlRefresher.finishRefresh();
                mBinding.srlRefresher.finishLoadMore();
            }
            mBinding.srlRefresher.setEnableLoadMore(!it)
        })

        getDolphinViewModel().emptyState.observe(this, Observer {
            ListStateHelper.resetLoading(mBinding.stateLayout)
            // The loading layout is cleared either way, but the list is rebuilt only when the
            // empty state turns true.
            if (it) {
                mBinding.ervList.requestModelBuild()
            }
        })
    }

    private fun saveLastVisit(id: String?) {
        // An empty article list gives a null id, which leaves the previously stored id in place.
        id ?: return

        PreferenceStore.putString(lastVisitKey, id)
    }

    private fun trackClickContent(article: Article?, position: Int = -1) {
        article ?: return
        // The extra tag is sent only for non-topic articles; topics get null.
        val ext = if (!article.isTopic) "动态投研_研究" else null
        ArticleTrackUtil.trackClick(
            article,
            "动态投研",
            "研究",
            position,
            extend = ext
        )
    }

    private fun trackExposureContent(article: Article?, position: Int = -1) {
        article ?: return
        val ext = if (!article.isTopic) "动态投研_研究" else null
        ArticleTrackUtil.trackExposure(
            article,
            "动态投研",
            "研究",
            position,
            extend = ext
        )
    }

    /**
     * Open so subclasses can replace the remote feature flag check.
     */
    protected open fun isCollectionEnabled(): Boolean {
        return ConfigManager2.getInstance().isFeatureEnabled("research_tab_collection")
    }

    protected fun getDolphinViewModel(): DolphinViewModel {
        return viewModel
    }

    override fun initViews() {
        super.initViews()

        getVisibilityTracker().attach(mBinding.ervList)
        mBinding.srlRefresher.setOnRefreshListener {
            // Re-read before loading, so the marker reflects the top id saved by the previous
            // load.
            lastVisit = readLastVisit()
            loadData(true)
        }

        val visibleListener = object : ArticleVisibilityCallback {
            override fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean) {
                val key = "${article.id}_DolphinSubResearchFragment"
                if (visible) {
                    // Exposure is queued under the key rather than reported at once.
                    exposureTracker.add(DeferredTrack(key) {
                        trackExposureContent(article, position ?: -1)
                    })
                } else {
                    // 列表滚动时才取消未上报的曝光
                    if (mBinding.ervList.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        exposureTracker.remove(key)
                    }
                }
            }
        }

        mBinding.ervList.withModels {
            val collections = getDolphinViewModel().collections.value
            // The collection header needs both a non-empty collection list and the feature flag.
            if (!collections.isNullOrEmpty() && isCollectionEnabled()) {
                add(CommonStockViewModel().apply {
                    id("dolphinCollectionContainerView")
                    nickname(getDolphinViewModel().memberSocial.value?.profile?.nickname ?: "")
                    collectionInfos(collections)
                })
            }

            val articles = getDolphinViewModel().articles.value
            // Null articles add no models. An empty list shows the error model when emptyState is
            // true, otherwise the empty model, and both retry with a refresh.
            if (articles != null) {
                if (articles.isEmpty()) {
                    if (getDolphinViewModel().emptyState.value == true) {
                        EmptyStateModels.addErrorModel(this, {
                            loadData(true)
                        })
                    } else {
                        EmptyStateModels.addEmptyModel(this, onclickListener = {
                            loadData(true)
                        })
                    }
                } else {
                    // If the first article is pinned, no last-visit marker is shown at all.
                    val allTop = articles.first().pin
                    articles.forEachIndexed { index, article ->
                        if (!allTop && TextUtils.equals(article.id, lastVisit) && index != 0) {
                            // Inserted just before the article matching lastVisit, unless it is
                            // first. Example: lastVisit "a3" with unpinned [a5, a4, a3] puts the
                            // marker before index 2.
                            add(QuoteUtils().apply {
                                id("dolphinLastVisitView")
                                clickListener(View.OnClickListener {
                                    // Scrolls to the top, ends any running refresh and starts a
                                    // new one, whose listener re-reads lastVisit.
                                    mBinding.ervList.scrollToPosition(0)
                                    mBinding.srlRefresher.finishRefresh()
                                    mBinding.srlRefresher.autoRefresh()
                                })
                            })
                        }
                        // The list index becomes the tracked click position.
                        val onclickClick = View.OnClickListener {
                            trackClickContent(article, index)
                        }
                        (ApiComponentHolder.commentBuildService() as CommentBuildService)
                            .addArticleModel(this@withModels, article, "dolphin_", false, onclickClick, visibleListener)
                    }
                }
            }
        }

        // Observers are registered after the model builder is set, so the rebuilds they request
        // have a builder to run.
        observeViewModel()
    }

    override fun loadData(isRefresh: Boolean) {
        // View model state is reset before every fetch; isRefresh is passed through unchanged.
        getDolphinViewModel().reset()
        getDolphinViewModel().fetch(isRefresh)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookmarkEvent(event: BookmarkEvent?) {
        // Null events are ignored.
        event?.let {
            getDolphinViewModel().onBookmark(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws when a subscriber registers twice, so any earlier registration is
        // dropped first.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The single preference key used by both readLastVisit and saveLastVisit.
         */
        const val lastVisitKey = "key_dolphin_last_visit"
    }
}
