/*
 * Shows one topic collection: a header with its name, view and topic counts and owner, above a
 * paged Epoxy list of its articles with pull-to-refresh and load-more. TopicCollectionViewModel
 * exposes collectionInfo, articles, noMoreData and loadFailed as LiveData. Observers stop the
 * refresh layout's indicators and call requestModelBuild, and the withModels builder then reads
 * the current LiveData values to rebuild the list. Bus events for moved, deleted, updated or
 * vote-changed topics are forwarded to the view model, and a bookmark event rewrites
 * collectionInfo, which rebinds the header. The owner gets search, rename and delete; other
 * viewers get a bookmark toggle instead.
 */
package com.melritec.libcomment.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.CollectionScope
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.uilib.widget.TaskHeaderShareView
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ShareUtils
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityTopicCollectionBinding
import com.melritec.libcomment.dialog.collection.TopicCollectionArticleSearchDialog
import com.melritec.libcomment.dialog.collection.TopicCollectionNameModifyDialog
import com.melritec.libcomment.util.ArticleEpoxyHelper
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.viewmodel.TopicCollectionViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import global.longbridge.libpierui.dialog.AlertBottomSheetDialog
import share.ShareData
import appbar.AppBarStateChangeListener
import epoxymodels.EmptyStateModels
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import bookmark.BookmarkEvent
import skin.support.content.res.SkinCompatResources

@BindEventBus
@Route(path = "/profile/collection", group = "community")
class TopicCollectionActivity : MBaseActivity<ActivityTopicCollectionBinding>() {
    companion object {
        /**
         * Passed to ShareUtils.toggleBookmark; onBookmarkEvent compares against the literal
         * "Collection", which equals this value.
         */
        const val COLLECTION_TARGET_TYPE = "Collection"
    }

    /**
     * Set by the router injector from the "collectionId" extra, then overwritten again in
     * initParams, where a missing extra becomes an empty string.
     */
    @Autowired(name = "collectionId")
    @JvmField
    var collectionId: String? = null

    /**
     * Holds DeferredTrack entries keyed by article id plus class name; an entry is added when an
     * article becomes visible and removed when it leaves view during a scroll.
     */
    private val exposureTracker = ExposureTracker()
    private val visibilityTracker: EpoxyVisibilityTracker by lazy {
        EpoxyVisibilityTracker().apply {
            // An article counts as partially visible only once 95% of it is on screen.
            partialImpressionThresholdPercentage = 95
        }
    }
    private val exposureListener = object : ArticleVisibilityCallback {
        override fun onVisibilityChanged(position: Int?, data: Article, isVisible: Boolean) {
            // Add and remove use the same key, for example "42_TopicCollectionActivity" for
            // article 42, so a removal matches the entry added earlier.
            val index = data.id + "_" + TopicCollectionActivity::class.java.simpleName
            if (isVisible) {
                exposureTracker.add(DeferredTrack(index) {
                    trackExposureContent(data, position ?: -1)
                })
            } else {
                // Removal only happens while the list is moving; a visibility loss reported while
                // the list is idle (state 0) leaves the pending entry in the tracker.
                if (mBinding.rvEpoxyList.scrollState != 0) {// not RecyclerView.SCROLL_STATE_IDLE
                    exposureTracker.remove(index)
                }
            }
        }
    }

    /**
     * Created lazily and scoped to this activity through ViewModelProvider.
     */
    private val viewModel: TopicCollectionViewModel by lazy {
        ViewModelProvider(this).get(TopicCollectionViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_collection
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        viewModel.collectionInfo.observe(this, Observer {
            bindCollectionInfo()
        })
        // Each articles emission ends both the refresh and the load-more indicators before the
        // list is rebuilt.
        viewModel.articles.observe(this, Observer {
            mBinding.refreshLayout.finishRefresh()
            mBinding.refreshLayout.finishLoadMore()
            mBinding.rvEpoxyList.requestModelBuild()
        })
        // True puts the layout in its no-more-data state, which stops further load-more requests.
        viewModel.noMoreData.observe(this, Observer {
            if (it) {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mBinding.refreshLayout.finishLoadMore()
            }
        })
        // Only the refresh indicator is stopped here; the rebuild lets withModels show the error
        // view when articles is still null.
        viewModel.loadFailed.observe(this, Observer {
            if (it) {
                mBinding.refreshLayout.finishRefresh()
            }
            mBinding.rvEpoxyList.requestModelBuild()
        })

        // Bus channels are matched by name; this one carries the id of the article to drop from
        // this collection.
        LiveEventBus.get("article_move_out_of_collection", String::class.java)
            .observe(this, Observer {
                removeArticleFromCollection(it)
            })

        LiveEventBus.get("topic_delete", String::class.java)
            .observe(this, Observer {
                onTopicDeleted(it)
            })

        LiveEventBus.get("topic_update", Article::class.java)
            .observe(this, Observer {
                onTopicUpdated(it)
            })

        LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java)
            .observe(this, Observer {
                onTopicVoteChanged(it)
            })
    }

    private fun removeArticleFromCollection(articleId: String) {
        // Uses the current collectionId, which may be the empty string set in initParams.
        viewModel.removeArticle(this.collectionId, articleId)
    }

    private fun onTopicDeleted(topicId: String) {
        viewModel.deleteTopic(topicId)
    }

    private fun onTopicUpdated(topic: Article) {
        viewModel.updateTopic(topic)
    }

    private fun onTopicVoteChanged(vote: TopicVoteDisRunWrapper) {
        viewModel.updateTopicVote(vote)
    }

    override fun initParams() {
        // A missing extra becomes "", so later null checks on collectionId pass; the view model
        // receives the same value.
        collectionId = intent?.getStringExtra("collectionId") ?: ""
        viewModel.initCollectionId(collectionId)
    }

    override fun initViews() {
        SystemUiUtils.applyWindowInsets(mBinding.rvEpoxyList, true)
        setupAppBarListener()
        setupShareBubble()
        mBinding.ivCollectionBack.setOnClickListener {
            finish()
        }

        // The share icon is shown only while the remote switch "collection_detail_share" is on.
        mBinding.ivCollectionShare.visibility = if (ConfigManager2.getInstance().isSwitchOn("collection_detail_share")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.ivCollectionShare.setOnClickListener {
            showShareDialog()
        }

        mBinding.ivCollectionSearch.setOnClickListener {
            showSearchDialog()
        }

        mBinding.ivCollectionMore.setOnClickListener {
            showActionSheet()
        }

        mBinding.ivCollectionFavo.setOnClickListener {
            onBookmarkClick()
        }
        val header = TopRefreshHeader(this)
        // A transparent header lets the app bar background show through during pull-to-refresh.
        header.setPrimaryColor(Color.TRANSPARENT)
        mBinding.refreshLayout.setRefreshHeader(header)
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshDetailAndArticles()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more passes true, while the refresh path calls fetchArticles without it.
                viewModel.fetchArticles(collectionId, true)
            }
        })

        // The builder runs again on every requestModelBuild from the observers and reads LiveData
        // values, not observer arguments.
        mBinding.rvEpoxyList.withModels {
            val articles: List<Article>? = viewModel.articles.value
            val loadError = viewModel.loadFailed.value ?: false

            // Dividers go before every article except the first; for three articles, dividers sit
            // at indices 1 and 2.
            articles?.forEachIndexed { index, newsData ->
                if (index != 0) {
                    ArticleEpoxyHelper.addDivider(this, index)
                }
                val newsClick = View.OnClickListener {
                    trackClickContent(newsData, index)
                }
                ArticleEpoxyHelper.addArticle(
                    this,
                    newsData,
                    index,
                    articleVisibilityCallback = exposureListener,
                    entryPosition = "ArticleCollection",
                    itemClickListener = newsClick,
                )
            }
            // An empty list means the collection loaded with zero articles; null means nothing has
            // loaded yet, so no empty view is shown.
            if (articles != null && articles.isEmpty()) {
                EmptyStateModels.addEmptyView(this)
            }

            // articles failed to load: show the retry view
            if (articles == null && loadError) {
                // Retry triggers autoRefresh, which fires onRefresh and so
                // refreshDetailAndArticles.
                EmptyStateModels.addErrorModel(
                    this,
                    retryListener = {
                        mBinding.refreshLayout.autoRefresh()
                    }
                )
            }
        }
        // exposureListener receives no visibility callbacks until the tracker is attached to the
        // list.
        visibilityTracker.attach(mBinding.rvEpoxyList)
        // Initial load of the detail and the first page of articles.
        refreshDetailAndArticles()
    }

    /**
     * The title is read from the header view, so entryName reflects whatever name
     * bindCollectionInfo last set; a null article is ignored.
     */
    private fun trackClickContent(newsData: Article?, position: Int = -1) {
        if (newsData == null) {
            return
        }

        val title = mBinding.tvCollectionName.text?.toString()
        val pageName = "合集详情页"
        val entryName = "${pageName}_$title"
        ArticleTrackUtil.trackClick(
            newsData,
            pageName,
            title,
            position,
            entryName = entryName
        )
    }

    /**
     * Same naming as trackClickContent, but sends an exposure; it runs when a DeferredTrack built
     * in exposureListener fires.
     */
    private fun trackExposureContent(newsData: Article?, position: Int = -1) {
        if (newsData == null) {
            return
        }

        val title = mBinding.tvCollectionName.text?.toString()
        val pageName = "合集详情页"
        val entryName = "${pageName}_$title"
        ArticleTrackUtil.trackExposure(
            newsData,
            pageName,
            title,
            position,
            entryName = entryName
        )
    }

    private fun setupAppBarListener() {
        mBinding.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Collapsed shows the toolbar title and dims search to 0.6; any other state, expanded
            // or in between, hides the title and restores full opacity.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when (state) {
                    State.COLLAPSED -> {
                        mBinding.ivCollectionSearch.alpha = 0.6f
                        mBinding.tvCollectionTitle.visibility = View.VISIBLE
                    }
                    else -> {
                        mBinding.tvCollectionTitle.visibility = View.GONE
                        mBinding.ivCollectionSearch.alpha = 1f
                    }
                }
            }
        })
    }

    private fun setupShareBubble() {
        // Offsets are given in dp and converted to pixels before positioning the bubble on the
        // share icon.
        TaskShareBubbleView.showAt(
            mBinding.ivCollectionShare,
            DensityUtils.dp2px(8f),
            -DensityUtils.dp2px(10f),
            -DensityUtils.dp2px(8f)
        )
    }

    private fun bindCollectionInfo() {
        // Reads the current value, so the method also works after onBookmarkEvent posts a copy.
        val collectionInfo = viewModel.collectionInfo.value ?: return

        // A missing user or scope counts as not the owner and not bookmarked.
        val isSelf = collectionInfo.user?.isSelf() ?: false
        val isBookmark = collectionInfo.scope?.bookmarked ?: false

        // The owner sees search and more; everyone else sees only the bookmark icon.
        mBinding.ivCollectionSearch.visibility = if (isSelf) View.VISIBLE else View.GONE
        mBinding.ivCollectionMore.visibility = if (isSelf) View.VISIBLE else View.GONE
        mBinding.ivCollectionFavo.visibility = if (isSelf) View.GONE else View.VISIBLE
        mBinding.ivCollectionFavo.setImageResource(
            if (isBookmark) {
                R.mipmap.ic_collection_favoed
            } else {
                // An unbookmarked icon picks its night or day variant from the account service's
                // night mode.
                if (ServiceRouter.accountService().isNightMode()) {
                    R.mipmap.common_icon_favo_night
                } else {
                    R.mipmap.common_icon_favo
                }
            }
        )

        mBinding.tvCollectionName.text = collectionInfo.name
        mBinding.tvCollectionTitle.text = collectionInfo.name
        // Null view or topic counts are shown as 0.
        mBinding.tvCollectionDesc.text = context.resources.getString(
            R.string.comment_profile_search_collection_desc,
            collectionInfo.views_count ?: 0,
            collectionInfo.topics_count ?: 0
        )
        mBinding.viewCollectionUserAvatar.setUserData(collectionInfo.user)
        mBinding.tvCollectionUserName.text = collectionInfo.user?.name
    }

    private fun onBookmarkClick() {
        // Does nothing until the detail has loaded; the current state is passed to toggleBookmark,
        // and the icon changes only later, when a BookmarkEvent arrives.
        if (collectionId != null && viewModel.collectionInfo.value != null) {
            val isBookmark = viewModel.collectionInfo.value?.scope?.bookmarked ?: false
            ShareUtils.toggleBookmark(COLLECTION_TARGET_TYPE, collectionId, isBookmark)
        }
    }

    /**
     * isDelay is forwarded only to fetchDetail; with a null collectionId neither fetch runs.
     */
    internal fun refreshDetailAndArticles(isDelay: Boolean = false) {
        collectionId?.run {
            viewModel.fetchDetail(this, isDelay)
            viewModel.fetchArticles(this)
        }
    }

    private fun showShareDialog() {
        val collectionInfo = viewModel.collectionInfo.value ?: return
        val shareData = ShareUtils.createShareData()
        // The link is the web base URL plus "/collections/" plus the id, then passed through
        // buildShareUrl and appendShareSource.
        val host = ShareUtils.buildShareUrl(WebViewUtils.getBaseUrl() + "/collections/" + collectionId)
        val link = ShareUtils.appendShareSource(host)
        shareData.targetUrl = link
        shareData.title = ShareData.formatText(collectionInfo.name ?: "")
        shareData.text = ShareData.formatText(
            context.getString(
                R.string.comment_share_collection_desc,
                collectionInfo.user?.name ?: "",
                collectionInfo.topics_count ?: 0
            )
        )
        shareData.drawableResUrl = "https://static.example/images/collection-share.png"

        // The share is identified by its type and area strings, with an empty id.
        shareData.shareId = ""
        shareData.shareType = "合集"
        shareData.shareArea = "合集顶部"
        val shareDialog = ThirdShareDialog.newInstance(shareData)
        shareDialog.setHeaderView(TaskHeaderShareView(this))
        shareDialog.show(supportFragmentManager)
    }

    private fun showDeleteConfirmDialog() {
        val dialog = CommonDialog.newInstance(
            context.getString(R.string.comm_notice),
            context.getString(R.string.comment_delete_collection_confirm_tip),
            false
        )
        dialog.setLeftBtn(context.getString(R.string.comm_cancel)) {
            dialog.dismiss()
        }
        // The progress indicator stays up until deleteCollection calls back; on success the
        // "collection_deleted" event carries the id and the screen closes, and on failure the
        // screen stays open.
        dialog.setRightBtn(context.getString(R.string.comm_confirm)) {
            dialog.dismiss()
            showProgress()
            viewModel.deleteCollection(collectionId) {
                dismissProgress()
                if (it) {
                    collectionId?.let { id ->
                        AppUtils.postEvent("collection_deleted", id)
                    }
                    finish()
                }
            }
        }
        dialog.show(supportFragmentManager)
    }

    private fun showSearchDialog() {
        val user = viewModel.collectionInfo.value?.user
        // Requires the owner's member_id and a non-empty collection id; otherwise no dialog opens.
        if (user?.member_id.isNullOrEmpty() || collectionId.isNullOrEmpty()) {
            return
        }

        // After the dialog's callback, both detail and articles reload with the delay flag set.
        TopicCollectionArticleSearchDialog(collectionId!!) {
            refreshDetailAndArticles(true)
        }.show(context)
    }

    @Subscribe
    fun onBookmarkEvent(event: BookmarkEvent) {
        // Only events for this collection id with target type "Collection" apply.
        if (event.targetId == collectionId && event.targetType == "Collection") {
            val collectionInfo = viewModel.collectionInfo.value ?: return
            // The new scope holds only the bookmarked flag; postValue reaches the collectionInfo
            // observer, which calls bindCollectionInfo and swaps the icon.
            viewModel.collectionInfo.postValue(
                collectionInfo.copy(
                    scope = CollectionScope(
                        event.bookmarked
                    )
                )
            )
        }
    }

    private fun showActionSheet() {
        val builder = AlertBottomSheetDialog.AlertBottomSheetBuilder(context)
        builder.setCancelText(context.getString(R.string.comm_cancel))
        builder.setCancelTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        // Items are registered with indices 0 and 1, which onItemClick maps to rename and delete.
        builder.addItem(
            context.getString(R.string.comment_modify_collection_name),
            SkinCompatResources.getColor(context, R.color.link_text_color),
            0
        )
        builder.addItem(
            context.getString(R.string.comment_delete_collection),
            SkinCompatResources.getColor(context, R.color.color_EF2543),
            1
        )

        val dialog = builder.build(object : AlertBottomSheetDialog.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int, index: Int) {
                when (index) {
                    0 -> showRenameDialog()
                    1 -> showDeleteConfirmDialog()
                }
            }
        })
        CommentDialogHelper.showDialogFragment(dialog, context, "AlertBottomSheetDialog")
    }

    private fun showRenameDialog() {
        val collectionInfo = viewModel.collectionInfo.value ?: return
        val oldName = collectionInfo.name ?: return
        // A null, empty or blank name or id opens no dialog.
        if (collectionId.isNullOrBlank() || oldName.isEmpty()) {
            return
        }

        // The progress indicator is dismissed in the rename callback whatever the outcome.
        TopicCollectionNameModifyDialog(collectionId!!, oldName) { newName ->
            showProgress()
            viewModel.renameCollection(
                id = collectionId,
                name = newName,
                callback = { dismissProgress() }
            )
        }.show(context)
    }

    override fun applySkin() {
        super.applySkin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ActivityHelper.beforeCreate must run before super.onCreate.
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
    }
}
