/*
 * Shows one community topic article with its comments, driven by a Mavericks view model that holds
 * the article, comment list, paging flags and the article JSON. invalidate() and the onEach
 * subscriptions in initObserver turn state changes into loading, error and bottom-bar updates, and
 * they ask the Epoxy controller to rebuild its models through TopicDetailModelBuilder. For
 * long-form posts, a web view is created when the article first arrives, and the page URL is
 * loaded with cookies when the user is logged in. Once the page reaches 100% progress and the JSON
 * is present, whichever comes second, renderTopic is evaluated. Optional arguments can scroll to a
 * comment or open a reply dialog once content and models exist. LiveEventBus and EventBus events
 * are passed to the view model or the bottom bar, and lifecycle callbacks flush tracking.
 */
package com.melritec.libcomment.ui.fragment

import android.content.res.Configuration
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.OnModelBuildFinishedListener
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.BlockToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.BadgeWearChangeEvent
import com.melritec.android.mdcomment.export.event.CommentFoldTipCloseEvent
import com.melritec.android.mdcomment.export.event.CommentTranslateEvent
import com.melritec.android.mdcomment.export.event.CommentUnFoldEvent
import com.melritec.android.mdcomment.export.uilib.widget.ChatGptIconView
import com.melritec.android.mdcomment.export.uilib.widget.FloatMoreView
import com.melritec.android.mdcomment.export.uilib.widget.ProfileBadgeNameView
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView
import com.melritec.android.mdcomment.export.uilib.widget.BottomNaviActionListener
import com.melritec.android.mdcomment.export.util.ArticleTranslateHelper
import com.melritec.android.mdcomment.export.util.ArticleTypeUtils
import com.melritec.common.base.FBaseActivity
import com.melritec.common.base.MBaseFragment
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.manager.ActivityFloatManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvvm.NetworkCall
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.PageRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.DataErrorView
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.common.utils.ApiErrorHandler
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ShareUtils
import com.melritec.common.utils.track.PageTrackHelper
import com.melritec.common.utils.track.ReadDurationTracker
import com.melritec.common.utils.track.ReadPositionTracker
import com.melritec.common.utils.track.ShareTrack
import com.melritec.common.utils.track.TopicTrackUtils
import com.melritec.common.utils.trackdata.ReferTracker
import com.melritec.common.utils.webview.WebViewFullscreenHandler
import com.melritec.common.utils.webview.WebViewFullscreenHelper
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.LBWebViewClient
import com.melritec.common.webview.PortAiCustomActionWebView
import com.melritec.common.webview.SslErrorHelper
import com.melritec.common.webview.WebHeaderManager
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.RequestIdUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragTopicArticleNewDetailBinding
import com.melritec.libcomment.entity.event.CommentDialogStatusChangeEvent
import com.melritec.libcomment.entity.event.LASettingChangeEvent
import com.melritec.libcomment.ui.view.ChildCommentModel
import com.melritec.libcomment.ui.view.CommentTitleModel
import com.melritec.libcomment.ui.view.TopicCommentModel
import com.melritec.libcomment.ui.view.TopicDetailModelBuilder
import com.melritec.libcomment.ui.view.TopicReplyModel
import com.melritec.libcomment.uilib.FloatActivityView
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.util.CommentKeyboardHelper
import com.melritec.libcomment.util.DeletedTopicRecorder
import com.melritec.libcomment.util.MemberActionHelper
import com.melritec.libcomment.util.TopicShareHelper
import com.melritec.libcomment.viewmodel.TopicArticleNewDetailState
import com.melritec.libcomment.viewmodel.TopicArticleNewDetailViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import api.CommunityApi
import callback.RequestCallback
import com.google.gson.JsonElement
import bookmark.BookmarkEvent
import reward.RewardPaySuccessEvent
import com.melritec.core.uitls.TextViewUtils
import prefs.AppPreferences

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.throttleClick
import unnamed.setVisible

/**
 * Acts as the float bar's action listener (share, praise, favorite, comment navigation) and as the
 * topic more-menu listener (report, delete, member menu), so both widgets call back into this
 * fragment instead of owning any article logic.
 */
@BindEventBus
class TopicArticleNewDetailFragment : MBaseFragment<FragTopicArticleNewDetailBinding>(), BottomNaviActionListener,
    CommentDialogHelper.TopicMoreActionListener, MavericksView {

    /**
     * Taken from the "id" argument and force-unwrapped in initParams, so newInstance must always
     * be given it; it is also compared against deleted-article ids and bookmark events.
     */
    private var articleId: String? = null
    private var fromSource: String? = null
    /**
     * Parsed as an integer in scrollToReplyTarget; a value above 0 means a reply dialog should
     * open after scrolling. It is set to null once handled and is never re-read from the
     * arguments.
     */
    private var editValue: String? = null
    /**
     * "-1" targets the article itself (the comment section); any other non-empty value is a
     * comment id. scrollToReplyTarget clears it after use, but the web view height listener
     * reloads it from the arguments.
     */
    private var replyTo: String? = null
    private var topicWebView: PortAiCustomActionWebView? = null
    /**
     * Only the exact string "true" makes showFloatMore inflate and show the more-news view.
     */
    private var isColdStart: String? = null
    /**
     * Stays null until showErrorView inflates the error stub, so showLoading's hide step does
     * nothing before the first error.
     */
    private var dataErrorView: DataErrorView? = null
    /**
     * Captured inside the withModels block on the first build. Until then every lookup over
     * adapter models falls back to an empty list and returns -1 or null.
     */
    private var commentController: EpoxyController? = null
    /**
     * Guards the one-time setup in the article subscription (web view creation, URL load, view
     * tracking); retryLoad resets it so a retry runs that setup again.
     */
    private var articleLoaded = false
    private var articleDeleted = false
    /**
     * The font index last sent to the page, first through the user agent suffix and later through
     * changeFontSize; onResume compares it with the stored preference to detect a change.
     */
    private var fontSize = 0
    /**
     * Set when the page first reports 100% progress. Rendering needs both this flag and a
     * non-empty dataString, so whichever of the two arrives last triggers renderTopicContent.
     */
    private var webViewProgressDone = false
    /**
     * Prefers the host activity's "refer" intent extra and falls back to ReferTracker's current
     * value; it is passed to the read tracking sent from onDestroy.
     */
    private var referSource: String? = null

    /**
     * Attached to the comment RecyclerView in initViews so Epoxy models receive visibility
     * callbacks as the list scrolls.
     */
    private val commentVisibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }
    private val viewModel by fragmentViewModel(TopicArticleNewDetailViewModel::class)

    /**
     * Lazy because the activity and binding exist only after the view is created; the chrome
     * client uses it to show and hide full-screen custom views such as video.
     */
    private val webViewHelper: WebViewFullscreenHandler by lazy {
        WebViewFullscreenHelper(requireActivity() as FBaseActivity<*>, mBinding.rootConstraintLayout)
    }

    /**
     * Casts the root layout's params to FrameLayout.LayoutParams, so the root view must sit inside
     * a FrameLayout or the first keyboard event throws.
     */
    private val keyboardHelper: CommentKeyboardHelper by lazy {
        CommentKeyboardHelper(mBinding.rootConstraintLayout.layoutParams as FrameLayout.LayoutParams)
    }

    /**
     * Runs after every Epoxy build. scrollToReplyTarget does nothing until content is loaded, and
     * it clears its targets once it acts, so later builds only repeat the cheap checks.
     */
    private val modelBuildListener = OnModelBuildFinishedListener {
        scrollToReplyTarget(null)
    }

    /**
     * Adds a newly posted comment to the state only if its target id equals the shown article's
     * id; a null comment is ignored.
     */
    private val commentDialogListener = CommentDialogHelper.OnCommentAddedListener { comment ->
        if (comment == null) {
            return@OnCommentAddedListener
        }
        withState(viewModel) { state ->
            if (TextUtils.equals(comment.getTarget_id(), state.article?.getId())) {
                viewModel.addComment(comment)
            }
        }
    }

    companion object {
        /**
         * Optional values that are null or empty are left out of the bundle, so getStringExtra
         * later yields null for them; the id is always stored.
         */
        fun newInstance(id: String, from: String?, edit: String?, replyTo: String?, isColdStart: String?): TopicArticleNewDetailFragment {
            val fragment = TopicArticleNewDetailFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from)
            }
            if (!TextUtils.isEmpty(edit)) {
                bundle.putString("edit", edit)
            }
            if (!TextUtils.isEmpty(replyTo)) {
                bundle.putString("replyTo", replyTo)
            }
            if (!TextUtils.isEmpty(isColdStart)) {
                bundle.putString("is_cold_start", isColdStart)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.frag_topic_article_new_detail

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    /**
     * Reads the arguments, stamps the start time for the load-cost log, and starts loading. The
     * reply target is passed on unless it is the root marker: replyTo "-1" sends null, replyTo
     * "55" sends "55".
     */
    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        articleId = getStringExtra("id")
        fromSource = getStringExtra("from")
        editValue = getStringExtra("edit")
        replyTo = getStringExtra("replyTo")
        isColdStart = getStringExtra("is_cold_start")
        viewModel.loadStartTime = System.currentTimeMillis()

        viewModel.initArticle(articleId!!, if (isRootReply(replyTo)) null else replyTo)
    }

    /**
     * ReadDurationTracker.start is paired with the trackRead call that trackArticleShare makes
     * from onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReadDurationTracker.start()
        ActivityFloatManager.getInstance().register(getActivity())
        referSource = getActivity()?.intent?.getStringExtra("refer") ?: ReferTracker.currentRefer()
    }

    override fun applySkin() {
        super.applySkin()
        WebViewUtils.applySkin(topicWebView)
    }

    override fun initViews() {
        mBinding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        mBinding.ivShare.throttleClick {
            showShareMenu()
        }

        mBinding.floatBar.actionListener = this

        // Pull-to-refresh reloads the whole page through refreshData(true); load-more only pages
        // comments. invalidate() stops both indicators once the request settles.
        mBinding.rlTopicDetail.setEnableRefresh(true)
        mBinding.rlTopicDetail.setOnRefreshListener {
            viewModel.refreshData(true)
        }
        mBinding.rlTopicDetail.setOnLoadMoreListener {
            viewModel.loadMoreComments()
        }

        commentVisibilityTracker.attach(mBinding.rvTopicComment)
        // Without an item animator, model rebuilds swap rows without animation. Turning off focus
        // preservation stops the RecyclerView from keeping a focused row in place after layout.
        mBinding.rvTopicComment.itemAnimator = null
        mBinding.rvTopicComment.setPreserveFocusAfterLayout(false)

        // Picks the float bar menu from the list's position. Example: with the comment title at
        // index 3 and first visible row 1, the second menu is shown; at row 3 or later the main
        // menu is shown. The author header is then shown or hidden from the scroll offset.
        mBinding.ntvContainer.setOnVerticalScrollChangeListener { _, scrollY, _, _ ->
            if (scrollY > 0) {
                val position = findCommentSectionIndex()
                val layoutManager = mBinding.rvTopicComment.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItemPosition < position) {
                    mBinding.floatBar.showMainMenu(false)
                } else {
                    mBinding.floatBar.showMainMenu(true)
                }
            }
            // isDefault is true within 60 dp of the top; for example, scrollY of 30 dp hides the
            // header, and anything from 60 dp on shows it.
            updateAuthorInfo(scrollY < 60.dpToPx())
        }

        setupCommentList()
        showLoading()
        showFloatMore()
        // Places the share bubble against the share icon with fixed dp offsets converted to
        // pixels.
        TaskShareBubbleView.showAt(mBinding.ivShare, 8.dpToPx().toInt(), -10.dpToPx().toInt(), -6.dpToPx().toInt())

        // With the "news_topic_comment" switch off, the bottom bar and comment paging are disabled
        // from the start.
        if (!ConfigManager2.getInstance().isEnabled("news_topic_comment")) {
            hideCommentEntry()
        }

        // Deferred by 500 ms on the container's queue; inflateFloatActivityView checks isInflated,
        // so the activity view is inflated and shown at most once.
        mBinding.ntvContainer.postDelayed({
            inflateFloatActivityView()
        }, 500)
    }

    /**
     * The stub is inflated on first use only; the non-null assertion throws if the inflated layout
     * lacks floatMoreView.
     */
    private fun showFloatMore() {
        if (!TextUtils.equals(isColdStart, "true")) {
            return
        }

        if (!mBinding.floatMoreViewStub.isInflated) {
            mBinding.floatMoreViewStub.viewStub?.inflate()
        }
        val floatMoreView = rootView.findViewById<FloatMoreView>(R.id.floatMoreView)!!
        floatMoreView.visibility = View.VISIBLE
        floatMoreView.setMoreText(getString(R.string.article_float_more_text))
        floatMoreView.setOnClickListener {
            onFloatMoreClick(it)
        }
        FloatMoreView.trackEvent("float", "more-news-show")
    }

    private fun onFloatMoreClick(view: View) {
        PageRouter.openNewsList()
        FloatMoreView.trackEvent("float", "more-news")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun inflateFloatActivityView() {
        val floatActivityViewStub = mBinding.floatActivityViewStub
        if (!floatActivityViewStub.isInflated) {
            floatActivityViewStub.viewStub?.inflate()
            val floatActivityView = mBinding.root.findViewById<FloatActivityView>(R.id.float_activity_view)!!
            floatActivityView.show(articleId, "Topic", this)
        }
    }

    /**
     * Called by Mavericks on state changes. While the article request is Loading, it shows the
     * skeleton and skips the rebuild. Once the request is Success or Fail, it stops the refresh
     * and load-more indicators, and a Fail also shows the error view.
     */
    override fun invalidate() {
        withState(viewModel) { state ->
            if (state.articleRequest is Loading) {
                showLoading()
                return@withState
            }
            if (state.articleRequest !is Uninitialized) {
                mBinding.rlTopicDetail.finishRefresh()
                mBinding.rlTopicDetail.finishLoadMore()
                if (state.articleRequest is Fail) {
                    val error = (state.articleRequest as Fail<*>).error
                    // A non-NetworkCall error gives a null code, which showErrorView maps to its
                    // generic network message.
                    val errorCode = (error as? NetworkCall)?.code
                    showErrorView(errorCode)
                }
            }
            // The rebuild also runs while the request is Uninitialized; it is a no-op until
            // setupCommentList has captured the controller.
            commentController?.requestModelBuild()
        }
    }

    /**
     * Registers event-bus observers tied to this fragment's lifecycle, except
     * "comment_click_more", and Mavericks subscriptions on single state properties.
     */
    override fun initObserver() {
        LiveEventBus.get("pay_dialog_status_changed", Int::class.javaObjectType).observe(this, Observer {
            onDialogStatusChanged(it)
        })
        LiveEventBus.get("recharge_dialog_status_changed", Int::class.javaObjectType).observe(this, Observer {
            onDialogStatusChanged(it)
        })
        LiveEventBus.get("topic_update", Article::class.java).observe(this, Observer {
            onTopicUpdate(it)
        })
        LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java).observe(this, Observer {
            viewModel.updateTopicVote(it)
        })
        LiveEventBus.get("article_like", LikeToggleResultWrapper::class.java).observe(this, Observer {
            onArticleLike(it)
        })
        LiveEventBus.get("comment_delete", String::class.java).observe(this, Observer {
            viewModel.deleteComment(it)
        })
        LiveEventBus.get("comment_like", LikeToggleResultWrapper::class.java).observe(this, Observer {
            viewModel.updateCommentLike(it.getTarget_id(), it.isLiked(), it.likeCount())
        })
        LiveEventBus.get("comment_translate", CommentTranslateEvent::class.java).observe(this, Observer {
            viewModel.updateCommentTranslation(it.comment)
        })
        LiveEventBus.get("comment_anim_completed", Boolean::class.javaObjectType).observe(this, Observer {
            viewModel.onCommentAnimCompleted()
        })

        LiveEventBus.get("user_block", BlockToggleResultWrapper::class.java).observe(this, Observer {
            viewModel.updateUserBlocked(it.getMemberId(), it.getBlocked())
        })

        LiveEventBus.get("switch_action_position", Int::class.javaObjectType).observe(this, Observer {
            viewModel.switchActionPosition(it)
        })
        val hostActivity = context as FragmentActivity
        // Bound to the host activity's lifecycle rather than the fragment's, so onCommentClickMore
        // checks the activity is resumed and the article id matches before acting.
        LiveEventBus.get("comment_click_more", Article::class.java).observe(hostActivity, Observer {
            onCommentClickMore(it)
        })

        // UniqueOnly keeps Mavericks from redelivering the last article when the view restarts.
        // The steps before the articleLoaded check run on every article change; the steps after it
        // run once per load.
        viewModel.onEach(TopicArticleNewDetailState::article, UniqueOnly("article")) { article ->
            if (isDetached || !isAdded) {
                return@onEach
            }
            if (article == null) {
                return@onEach
            }
            val author = article.getAuthor()
            if (author != null) {
                updateFollowState(author.getMember_id(), author.isFollowing(), 500L)
            }
            // The callback's language is force-unwrapped. After a translation starts, the view
            // jumps to the main text 500 ms later.
            ArticleTranslateHelper.bindTranslateButton(article, mBinding.ivTranslate) { language ->
                viewModel.translateArticle(language!!)
                mBinding.ivTranslate.postDelayed({
                    goToMainText()
                }, 500L)
            }
            refreshBottomBar()
            if (!article.isCommentOpen()) {
                hideCommentEntry()
            }
            // Later article updates, such as likes, bookmarks or votes, stop here and only refresh
            // the follow button, translate button and bottom bar.
            if (this.articleLoaded) {
                return@onEach
            }
            this.articleLoaded = true
            setCommentEntryVisible(article.isCommentOpen())
            // Long-form posts render in a web view, so the skeleton stays until renderTopicContent
            // runs. Other posts render entirely from Epoxy models, so the skeleton is hidden right
            // away.
            if (article.isTopicPost()) {
                createTopicWebView()
                closeCommentInput(false)
                loadTopicUrl()
            } else {
                hideSkeletonLoading()
            }
            trackArticleView(article)
        }

        // A null hasNext leaves paging untouched; false both marks no more data and disables
        // load-more.
        viewModel.onEach(TopicArticleNewDetailState::hasNext, UniqueOnly("has_next")) { hasNext ->
            if (isDetached || !isAdded) {
                return@onEach
            }
            if (hasNext != null) {
                mBinding.rlTopicDetail.setNoMoreData(!hasNext)
                mBinding.rlTopicDetail.setEnableLoadMore(hasNext)
            }
        }

        viewModel.onEach(TopicArticleNewDetailState::comments, UniqueOnly("comments")) {
            if (isDetached || !isAdded) {
                return@onEach
            }
            updateCommentCount()
        }

        // Logs how long the article data took since loadStartTime. If the page already reached
        // 100%, it renders now; otherwise onProgressChanged renders when the page finishes.
        viewModel.onEach(TopicArticleNewDetailState::dataString, UniqueOnly("dataString")) { dataString ->
            if (isDetached || !isAdded) {
                return@onEach
            }
            if (!dataString.isNullOrEmpty()) {
                LogUtils.d("TopicArticleNewDetailFragment", "loadArticleDetail cost:" + (System.currentTimeMillis() - viewModel.loadStartTime))
            }
            if (webViewProgressDone) {
                renderTopicContent()
            }
        }

        viewModel.onEach(TopicArticleNewDetailState::toCommentsTop, UniqueOnly("toCommentsTop")) { toCommentsTop ->
            if (isDetached || !isAdded) {
                return@onEach
            }
            if (toCommentsTop) {
                goToComment()
            }
        }
    }

    /**
     * Status 1 calls the page's closeCommentInput with 0 and status 2 with 1; any other status is
     * ignored.
     */
    private fun onDialogStatusChanged(dialogStatus: Int) {
        when (dialogStatus) {
            1 -> closeCommentInput(false)
            2 -> closeCommentInput(true)
        }
    }

    /**
     * A missing target id is passed as an empty string, which matches no article in the view
     * model's update.
     */
    private fun onArticleLike(it: LikeToggleResultWrapper) {
        viewModel.updateArticleLike(it.getTarget_id() ?: "", it.isLiked(), it.likeCount())
    }

    private fun onCommentClickMore(article: Article) {
        if ((context as FragmentActivity).lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        withState(viewModel) { state ->
            if (TextUtils.equals(state.article?.getId(), article.getId())) {
                showShareMenu()
            }
        }
    }

    /**
     * The list sits inside the nested scroll container, so the container first brings the list
     * into view. The list then puts the comment title row at its top edge.
     */
    override fun goToComment() {
        mBinding.ntvContainer.scrollToChild(mBinding.rvTopicComment)
        val position = findCommentSectionIndex()
        mBinding.rvTopicComment.scrollToPosition(position)
        val layoutManager = mBinding.rvTopicComment.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Long-form posts scroll the container to the web view; other posts, or a hidden web view,
     * fall back to the first list row.
     */
    override fun goToMainText() {
        val webView = topicWebView
        if (webView != null && webView.visibility == View.VISIBLE) {
            mBinding.ntvContainer.scrollToChild(webView)
            return
        }
        mBinding.rvTopicComment.scrollToPosition(0)
    }

    /**
     * Same two-stage scroll as goToComment, but to an arbitrary row, and the callback runs
     * synchronously right after the scroll calls.
     */
    private fun scrollToCommentPosition(position: Int, callback: (() -> Unit)?) {
        mBinding.ntvContainer.scrollToChild(mBinding.rvTopicComment)
        mBinding.rvTopicComment.scrollToPosition(position)
        val layoutManager = mBinding.rvTopicComment.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
        callback?.invoke()
    }

    override fun onShareClick(view: View?) {
        showShareMenu()
    }

    /**
     * The flags passed by the bar are ignored; togglePraise works from the liked state held by the
     * view model.
     */
    override fun onPraiseClick(view: View?, isPraise: Boolean) {
        togglePraise()
    }

    override fun onFavoriteClick(view: View?, isFavorite: Boolean) {
        toggleFavorite()
    }

    /**
     * Only acts once the article is in state; it records the click, opens the report dialog for
     * the article id, and tracks the action under the page label chosen by post type.
     */
    override fun onReport() {
        withState(viewModel) {
            val article = it.article ?: return@withState

            LbTrackerManager.trackClickWithLabel("20032", 2, "举报")
            CommentDialogHelper.alertReportDialog(context, article.getId(), "Topic")
            TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", "举报")
        }
    }

    /**
     * The dialog callback passes the deleted article, and handleArticleDeleted closes the page
     * only if the ids match.
     */
    override fun onDelete() {
        withState(viewModel) {
            val article = it.article ?: return@withState

            LbTrackerManager.trackClickWithLabel("20032", 2, "删除")
            CommentDialogHelper.alertDeleteTopicDialog(context, article) { deleted ->
                handleArticleDeleted(deleted?.getId())
            }
        }
    }

    override fun onMemberMenuClick() {
        withState(viewModel) {
            val article = it.article ?: return@withState
            MemberActionHelper.showMemberActions(activity, article.getMemberId(), "Member", article)
        }
    }

    override fun clickCommentNavigate() {
        LbTrackerManager.trackEvent("20032", 1)
        showTopicReplyDialog()
    }

    /**
     * Acts only when the deleted id is this page's article. It records the id, broadcasts
     * "topic_delete", and finishes the activity 2100 ms later; nothing is scheduled if the view is
     * already gone.
     */
    private fun handleArticleDeleted(id: String?) {
        if (!TextUtils.isEmpty(id) && id == articleId) {
            DeletedTopicRecorder.record(id!!)
            AppUtils.postEvent("topic_delete", id)
            articleDeleted = true
            view?.postDelayed({
                activity?.finish()
            }, 2100L)
        }
    }

    /**
     * The withModels block runs on every requestModelBuild and reads the current state at that
     * moment, so each rebuild reflects the latest article, comments and flags.
     */
    private fun setupCommentList() {
        mBinding.rvTopicComment.withModels {
            commentController = this
            val controller = this
            withState(viewModel) { state ->
                TopicDetailModelBuilder.build(controller, state, this@TopicArticleNewDetailFragment)
            }
        }
        // The first build runs inside withModels, so the controller is set here.
        commentController?.addModelBuildListener(modelBuildListener)
    }

    /**
     * Opens the reply dialog for the article itself; any comment it posts comes back through
     * commentDialogListener.
     */
    private fun showTopicReplyDialog() = withState(viewModel) {
        val article = it.article ?: return@withState
        CommentDialogHelper.alertTopicAddedInputMsgDialog(context, article, commentDialogListener)
        TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", "回复")
    }

    /**
     * A parent id of "0" marks a top-level comment, so the reply goes under it with no reply id.
     * For example, comment "42" with parent "0" gives ("42", ""), and child "77" with parent "42"
     * gives ("42", "77"). A comment with no target id opens nothing.
     */
    private fun showCommentReply(item: Comment) {
        if (TextUtils.isEmpty(item.getTarget_id())) {
            return
        }
        val userName = item.getUser()?.getName() ?: ""
        val commentId: String
        val replyId: String
        if (TextUtils.equals(item.getParent_id(), "0")) {
            commentId = item.getId() ?: ""
            replyId = ""
        } else {
            commentId = item.getParent_id() ?: ""
            replyId = item.getId() ?: ""
        }
        CommentDialogHelper.alertCommentAddedInputMsgDialog(
                context,
                "Topic",
                item.getTarget_id(),
                userName,
                commentId,
                replyId,
                commentDialogListener
        )
    }

    private fun bindCommentController(controller: EpoxyController) = withState(viewModel) { state ->
        if (state.comments.isNotEmpty()) {
            controller.requestModelBuild()
        }
    }

    /**
     * "-1" is the marker for replying to the article root rather than to a comment.
     */
    private fun isRootReply(id: String?): Boolean {
        return id == "-1"
    }

    /**
     * closeCommentInput is a function inside the rendered page, so it is only called for long-form
     * posts after renderTopic has run; true is sent as 1 and false as 0.
     */
    private fun closeCommentInput(close: Boolean) = withState(viewModel) {
        if (it.article?.isTopicPost() != true || !viewModel.webViewLoadFinish) {
            return@withState
        }
        val js = String.format("javascript:closeCommentInput(%s)", if (close) 1 else 0)
        topicWebView?.evaluateJavascript(js) {}
    }

    /**
     * The tracking label is chosen from the liked state before toggling, so an already liked
     * article is tracked as a cancel.
     */
    private fun togglePraise() = withState(viewModel) {
        val article = it.article ?: return@withState
        TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", if (article.isLiked()) "赞-取消" else "赞")
        // The bar turned itself over; the server's answer reaches every page as "article_like", a failure turns it back.
        CommentDialogHelper.likeOrUnlikeArticle(article) { success, result ->
            if (success && result != null) AppUtils.postEvent("article_like", result) else updatePraiseState()
        }
    }

    /**
     * Sends the current bookmark flag, with missing scopes counting as not bookmarked, so
     * ShareUtils flips it; the new state returns through onBookmarkEvent.
     */
    private fun toggleFavorite() = withState(viewModel) {
        val article = it.article ?: return@withState
        val isFavorite = article.getScopes()?.isBookmarked() ?: false
        TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", if (isFavorite) "收藏-取消" else "收藏")
        ShareUtils.toggleBookmark("Topic", article.getId(), isFavorite)
    }

    private fun showLoading() {
        dataErrorView?.visibility = View.GONE
        showSkeleton()
    }

    private fun showSkeleton() {
        mBinding.skeletonLoading.visibility = View.VISIBLE
        SkeletonHelper.show(mBinding.skeletonLoading, R.layout.skeleton_activity_topic_article_detail)
    }

    /**
     * Returns the adapter index of the first comment title model, or -1 when there is none or no
     * controller yet.
     */
    private fun findCommentSectionIndex() = (commentController?.adapter?.copyOfModels
            ?: emptyList<EpoxyModel<*>>()).indexOfFirst { it is CommentTitleModel }

    /**
     * With findChildComment, child comment models are searched first by their comment id.
     * Otherwise, or when no child matches, the first top-level comment or reply model with that id
     * wins. An empty id or no match returns -1.
     */
    private fun findCommentPosition(id: String?, findChildComment: Boolean = false): Int {
        if (TextUtils.isEmpty(id)) {
            return -1
        }
        val models = commentController?.adapter?.copyOfModels ?: emptyList<EpoxyModel<*>>()
        if (findChildComment) {
            models.forEachIndexed { index, model ->
                if (model is ChildCommentModel && id == model.commentId()) {
                    return index
                }
            }
        }

        models.forEachIndexed { index, model ->
            if (model is TopicCommentModel) {
                if (model.comment()?.getId() == id) {
                    return index
                }
            } else if (model is TopicReplyModel) {
                if (model.comment()?.getId() == id) {
                    return index
                }
            }
        }
        return -1
    }

    // memory key is "-"-separated: second part is the comment id ("null" for the comment section), a third part marks a child comment
    private fun findCommentPositionByMemoryKey(memoryKey: String?): Int {
        if (memoryKey.isNullOrEmpty()) {
            return -1
        }
        // Example: "x-42" splits into ["x", "42"] and looks up comment 42; "x-42-7" also searches
        // child comments; "x-null" returns the comment title row; a single part returns -1.
        val parts = memoryKey.split(Regex("-")).toTypedArray()
        if (parts.size >= 2 && !TextUtils.isEmpty(parts[1])) {
            val commentId = parts[1]
            if (commentId == "null") {
                return findCommentSectionIndex()
            }
            return findCommentPosition(commentId, parts.size > 2 && !TextUtils.isEmpty(parts[2]))
        }
        return -1
    }

    /**
     * For long-form posts, this closes the page's comment input and pushes any font change made
     * elsewhere. For example, a sent index of 2 and a stored preference of 3 evaluate
     * changeFontSize(3) and store 3.
     */
    override fun onResume() {
        super.onResume()
        withState(viewModel) {
            val article = it.article
            if (article != null && article.isTopicPost()) {
                closeCommentInput(false)
                if (fontSize != AppPreferences.getFontSizeIndex(0)) {
                    fontSize = AppPreferences.getFontSizeIndex(0)
                    val js = String.format("javascript:changeFontSize(%d)", fontSize)
                    topicWebView?.evaluateJavascript(js) {}
                }
            }
        }
        ReadPositionTracker.setPageName("帖子详情页")
        ReadPositionTracker.setPosition("文末")
    }

    /**
     * Android calls this only when the activity handles orientation changes itself. Landscape
     * switches the window to full screen, and portrait switches it back.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Closes the page's comment input with 1 and flushes page and read-position tracking each time
     * the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        closeCommentInput(true)
        PageTrackHelper.flush()
        ReadPositionTracker.report()
    }

    /**
     * Read tracking runs first because it measures the web view, which is destroyed two steps
     * later.
     */
    override fun onDestroy() {
        trackArticleShare()
        super.onDestroy()
        topicWebView?.destroy()
        withState(viewModel) {
            val article = it.article ?: return@withState
            TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", "退出")
        }
    }

    /**
     * Without a thread mode this runs on the posting thread; updateFollowState posts its view
     * change to the follow button, so the UI is touched on that view's queue.
     */
    @Subscribe
    fun onUserFollowChange(event: OnUserFollowChangeEvent) {
        withState(viewModel) {
            if (TextUtils.equals(it.article?.getAuthor()?.getMember_id(), event.memberId)) {
                updateFollowState(event.memberId, event.isFollowing)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeWearChangeEvent(event: BadgeWearChangeEvent) {
        viewModel.updateBadgeWear(event.memberId, event.wearBadges)
    }

    /**
     * A finished reward payment is checked only for long-form posts; the page reloads only if the
     * payment is confirmed as paid.
     */
    @Subscribe
    fun onRewardPaySuccess(event: RewardPaySuccessEvent) {
        withState(viewModel) {
            if (it.article?.isTopicPost() == true) {
                checkTopicPayment()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentFoldTipCloseEvent(event: CommentFoldTipCloseEvent) {
        commentController?.requestModelBuild()
    }

    /**
     * Only events for a "Topic" bookmark with this page's id change the state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookmarkEvent(event: BookmarkEvent?) {
        if (event != null && event.matches("Topic", articleId)) {
            viewModel.updateBookmark(event.bookmarked)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUnFoldEvent(event: CommentUnFoldEvent) {
        withState(viewModel) {
            if (it.article == null) {
                return@withState
            }
            viewModel.unfoldComments(event)
        }
    }

    /**
     * A full refresh happens only after an article has been shown; before that, the initial load
     * is still in progress.
     */
    @Subscribe
    fun onLASettingChanged(event: LASettingChangeEvent) {
        withState(viewModel) {
            if (it.article != null) {
                viewModel.refreshData(true)
            }
        }
    }

    /**
     * Set from the renderTopic callback. The flag gates later JS calls, stops renderTopicContent
     * from drawing twice, lets the height listener act, and counts toward hasLoadedContent.
     */
    private fun onWebViewLoadFinished() {
        viewModel.webViewLoadFinish = true
        LogUtils.d("TopicArticleNewDetailFragment", "webViewLoadFinish topicWebView height:" + topicWebView?.height.toString())
    }

    private fun refreshBottomBar() {
        updateCommentCount()
        updatePraiseState()
        updateFavoriteState()
        updateShareCount()
    }

    /**
     * Uses the state's commentCount rather than the size of the loaded comment list, which holds
     * only the pages fetched so far.
     */
    private fun updateCommentCount() = withState(viewModel) {
        mBinding.floatBar.commentNum = it.commentCount
    }

    private fun updateFavoriteState() = withState(viewModel) {
        mBinding.floatBar.setFavorite(it.article?.getScopes()?.isBookmarked() ?: false)
        mBinding.floatBar.favoriteNum = it.article?.getBookmarkes_count() ?: 0
    }

    private fun updatePraiseState() = withState(viewModel) {
        mBinding.floatBar.setPraise(it.article?.isLiked() ?: false)
        mBinding.floatBar.praiseNum = it.article?.getLikes_count() ?: 0
    }

    /**
     * The bar is shown only when the remote switch is on and the caller asks for it; either
     * condition alone hides it.
     */
    private fun setCommentEntryVisible(visible: Boolean) {
        if (ConfigManager2.getInstance().isEnabled("news_topic_comment") && visible) {
            mBinding.floatBar.setVisible(true)
            return
        }
        mBinding.floatBar.setVisible(false)
    }

    private fun updateShareCount() = withState(viewModel) {
        mBinding.floatBar.shareNum = it.article?.getShares_count() ?: 0
    }

    /**
     * All data loads must be finished and at least one Epoxy model must exist; long-form posts
     * also need renderTopic to have completed.
     */
    private fun hasLoadedContent(): Boolean {
        return withState(viewModel) {
            val loaded = if (it.article?.isTopicPost() == true) {
                LogUtils.d("TopicArticleNewDetailFragment", "loadArticleDetailFinish ${it.loadArticleDetailFinish}  loadRecommendArticlesFinish:${it.loadRecommendArticlesFinish}  loadSocialAdFinish:${it.loadSocialAdFinish}  loadUsersFinish:${it.loadUsersFinish} loadCommentsFinish:${it.loadCommentsFinish}")
                LogUtils.d("TopicArticleNewDetailFragment", "webViewLoadFinish ${viewModel.webViewLoadFinish} ")
                viewModel.isDataLoaded() && viewModel.webViewLoadFinish
            } else {
                viewModel.isDataLoaded()
            }
            loaded && commentController?.adapter?.copyOfModels?.isNotEmpty() == true
        }
    }

    /**
     * Acts once content is loaded. With replyTo "-1" it scrolls to the comments and opens the root
     * reply dialog if edit parses above 0. With replyTo "55" and no edit, it only scrolls to
     * comment 55's row. Without targets it just runs the callback.
     */
    private fun scrollToReplyTarget(callback: (() -> Unit)?) {
        if (ConfigManager2.getInstance().isEnabled("news_topic_comment") && hasLoadedContent()) {
            if (NumberUtils.parseInt(editValue) > 0 || !TextUtils.isEmpty(replyTo)) {
                if (isRootReply(replyTo)) {
                    mBinding.ntvContainer.postDelayed({
                        goToComment()
                        callback?.invoke()
                    }, 50)
                } else {
                    val commentPosition = findCommentPosition(replyTo)
                    val count = commentController?.adapter?.itemCount ?: 0
                    if (commentPosition <= count) {
                        mBinding.rvTopicComment.postDelayed({
                            scrollToCommentPosition(commentPosition, callback)
                        }, 50)
                    } else {
                        callback?.invoke()
                    }
                }
                // The dialog opens right away while the scroll is still pending 50 ms; a target id
                // that matches no loaded comment opens nothing.
                if (NumberUtils.parseInt(editValue) > 0) {
                    if (!TextUtils.isEmpty(replyTo) && replyTo != "-1") {
                        val targetComment = findCommentById(replyTo)
                        if (targetComment != null) {
                            showCommentReply(targetComment)
                        }
                    } else {
                        showRootReplyDialog()
                    }
                }
                // Runs 100 ms later, after the 50 ms scroll posts, so the author header matches
                // whether the container ended at its top.
                if (replyTo != null) {
                    mBinding.ntvContainer.postDelayed({
                        onScrollTopChanged()
                    }, 100)
                }

                // Cleared so the model-build listener, which fires after every rebuild, does not
                // scroll or open a dialog again.
                editValue = null
                replyTo = null
                return
            }
            callback?.invoke()
        }
    }

    /**
     * Searches only top-level comment and reply models, not child comment models, and returns the
     * first comment whose id matches.
     */
    private fun findCommentById(replyTo: String?): Comment? {
        if (TextUtils.isEmpty(replyTo)) {
            return null
        }
        val models = commentController?.adapter?.copyOfModels ?: emptyList<EpoxyModel<*>>()
        models.forEach {
            if (it is TopicCommentModel) {
                val comment = it.comment()
                if (comment?.getId() == replyTo) {
                    return comment
                }
                return@forEach
            }
            if (it is TopicReplyModel) {
                val comment = it.comment()
                if (comment?.getId() == replyTo) {
                    return comment
                }
            }
        }
        return null
    }

    /**
     * Opens a reply to the article with no user name and no comment or reply ids; the result comes
     * back through commentDialogListener.
     */
    private fun showRootReplyDialog() = withState(viewModel) {
        val article = it.article ?: return@withState
        CommentDialogHelper.alertCommentAddedInputMsgDialog(context, "Topic", article.getId(), "", null, null, true, commentDialogListener)
        TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", "回复")
    }

    private fun onTopicUpdate(article: Article) {
        withState(viewModel) {
            if (TextUtils.equals(it.article?.getId(), article.getId())) {
                viewModel.updateArticle(article)
            }
        }
    }

    private fun onBackClick(view: View) {
        activity?.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Hides the bottom bar while the keyboard is open. If the event's memory key maps to a row, it
     * brings the list into view and passes the event and row to keyboardHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyboardStatusChanged(event: CommentDialogStatusChangeEvent) {
        setCommentEntryVisible(!event.isKeyboardOpened())
        val position = findCommentPositionByMemoryKey(event.getMemoryKey())
        if (position != -1) {
            mBinding.ntvContainer.scrollToChild(mBinding.rvTopicComment)
            keyboardHelper.scrollToComment(event, mBinding.rootConstraintLayout, mBinding.rvTopicComment, position)
        }
    }

    private fun onScrollTopChanged() {
        updateAuthorInfo(mBinding.ntvContainer.isScrollTop)
    }

    /**
     * The header stub is inflated only the first time a non-default state is needed. Default makes
     * it INVISIBLE, keeping its space. It binds only when switching to visible, so repeated scroll
     * events do not re-bind it, and the user falls back to the author.
     */
    private fun updateAuthorInfo(isDefault: Boolean) = withState(viewModel) { state ->
        val inflated = mBinding.llAuthorInfoStub.isInflated
        if (isDefault && !inflated) {
            return@withState
        }
        if (!inflated) {
            mBinding.llAuthorInfoStub.viewStub?.inflate()
        }

        val llAuthorInfo = mBinding.root.findViewById<ConstraintLayout>(R.id.ll_author_info)
        llAuthorInfo?.let { ll ->
            if (isDefault) {
                ll.visibility = View.INVISIBLE
            } else {
                val article = state.article
                if (article != null && ll.visibility != View.VISIBLE) {
                    ll.visibility = View.VISIBLE
                    val user = article.getUser() ?: article.getAuthor()
                    ll.setOnClickListener {
                        onAuthorClick(user, it)
                    }
                    // These views must exist in the inflated header layout, or the assertions
                    // throw.
                    val tvAvatar = mBinding.root.findViewById<UserAvatarView>(R.id.title_author_avatar)!!
                    val tvAuthorName = mBinding.root.findViewById<TextView>(R.id.tv_author_name)!!
                    val tvFollow = mBinding.root.findViewById<TextView>(R.id.tv_follow)!!
                    val profileBadgeNameView = mBinding.root.findViewById<ProfileBadgeNameView>(R.id.profileBadgeNameView)!!
                    TextViewUtils.applyStyle(tvAuthorName)
                    tvAvatar.setUserData(user)
                    tvAuthorName.text = user?.getName()
                    bindFollowButton(tvFollow, user)
                    updateBadgeName(ll, tvAuthorName, tvFollow, profileBadgeNameView, user)
                }
            }
        }
    }

    private fun onAuthorClick(user: User?, view: View) {
        UserProfileNavigator.open(context, user)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Applies only when the member id matches the article's user, or its author. A followed user
     * hides the button; otherwise the button is re-bound, including the config check. If the
     * header was never inflated, no button is found and nothing happens.
     */
    private fun updateFollowState(memberId: String, isFollowing: Boolean, postDelay: Long = 0L) = withState(viewModel) {
        val article = it.article ?: return@withState
        val user = article.getUser() ?: article.getAuthor() ?: return@withState
        if (!TextUtils.equals(memberId, user.getMember_id())) {
            return@withState
        }
        val tvFollow = mBinding.root.findViewById<TextView>(R.id.tv_follow) ?: return@withState
        tvFollow.postDelayed({
            if (isFollowing) {
                tvFollow.visibility = View.GONE
            } else {
                bindFollowButton(tvFollow, user)
            }
        }, postDelay)
    }

    /**
     * Adds a text-size marker to the user agent, such as "<agent> lbTextSize/2" for index 2,
     * registers the JS API, routes full-screen views and SSL errors, and watches the first height
     * change.
     */
    private fun setupWebView() {
        val view = topicWebView ?: return
        WebViewUtils.initSettings(view)
        val userAgent = view.settings.userAgentString
        fontSize = AppPreferences.getFontSizeIndex(0)
        view.settings.userAgentString = String.format("%s %s%d", userAgent, "lbTextSize/", fontSize)
        WebViewUtils.registerJsApi(activity, view, LBJsApi::class.java)
        view.isFocusable = false
        view.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // Geolocation is declined for the requesting origin without being retained.
                callback.invoke(origin, false, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onHideCustomView() {
                webViewHelper.hideCustomView()
            }

            // Only the first 100% counts. If dataString is still empty, renderTopicContent draws
            // nothing, and the dataString subscription renders later.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (!webViewProgressDone && newProgress == 100) {
                    webViewProgressDone = true
                    renderTopicContent()
                }
            }

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                webViewHelper.showCustomView(view, callback)
            }
        }
        val webViewClient = LBWebViewClient()
        view.webViewClient = webViewClient
        webViewClient.setOnSslErrorListener { _, _, error ->
            showSSLError(error)
        }
        view.setFixInViewpagerTouchConflict(true, mBinding.contentLayout)

        // The provider returns this web view only while the fragment is enabled, and null
        // afterwards.
        ChatGptIconView.setWebViewProvider {
            if (isFragmentEnable()) view else null
        }
        // On the first bottom-edge change after a controller exists, it marks the layout change in
        // the view model, rebuilds the models once, and then removes itself.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (bottom != oldBottom && commentController != null) {
                    viewModel.markWebViewLayoutChanged(true)
                    commentController?.requestModelBuild()
                    view.removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    /**
     * Resets the one-time and rendered flags before refreshing, so the article subscription
     * recreates the web view and the content can render again.
     */
    private fun retryLoad(view: DataErrorView) {
        view.setVisible(false)
        articleLoaded = false
        viewModel.webViewLoadFinish = false
        viewModel.refreshData(true)
    }

    private fun isScrolledPastThreshold(): Boolean {
        return mBinding.ntvContainer.computeVerticalScrollOffset() > 60.dpToPx()
    }

    /**
     * On success, it sets the follow flag directly on the author object held in the current state;
     * a failed follow changes nothing.
     */
    private fun onFollowResult(memberId: String, success: Boolean, isFollowing: Boolean) = withState(viewModel) {
        if (!success) {
            return@withState
        }
        val author = it.article?.getAuthor() ?: return@withState
        if (TextUtils.equals(author.getMember_id(), memberId)) {
            author.setFollowing(isFollowing)
        }
    }

    /**
     * Used only when a reply target was given. Each time the rendered page's height changes,
     * replyTo is reloaded from the arguments and the scroll is repeated as the page grows.
     * editValue stays cleared, so no dialog reopens. The user's first touch on the container
     * removes the listener.
     */
    private fun bindWebViewLayoutListener() {
        val webView = topicWebView ?: return
        val webViewLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            var lastHeight = 0

            override fun onGlobalLayout() {
                if (viewModel.webViewLoadFinish) {
                    val height = webView.height
                    if (height > 0 && height != lastHeight) {
                        lastHeight = height
                        LogUtils.d("TopicArticleNewDetailFragment", "topicWebView height:$height")
                        replyTo = getStringExtra("replyTo")
                        scrollToReplyTarget(null)
                    }
                }
            }
        }
        webView.viewTreeObserver.addOnGlobalLayoutListener(webViewLayoutListener)

        // Returning false leaves the touch to the container, so scrolling still works while the
        // listener is removed.
        mBinding.ntvContainer.setOnTouchListener { _, _ ->
            webView.viewTreeObserver.removeOnGlobalLayoutListener(webViewLayoutListener)
            false
        }
    }

    private fun renderPrivateSocial2(likeCount: Int) {
        withState(viewModel) {
            if (viewModel.webViewLoadFinish) {
                val js = String.format("javascript:try{renderPrivateSocial(%d)}catch(error){}", likeCount)
                topicWebView?.evaluateJavascript(js) {}
            }
        }
    }

    /**
     * A logged-in user with a non-empty token gets cookies synced through WebHeaderManager before
     * the page loads with the headers for a generated request id; a sync error goes to
     * ApiErrorHandler. Anyone else gets a plain load.
     */
    private fun loadPageWithCookies(url: String) {
        val accountService: AccountService? = ServiceRouter.accountService()
        if (accountService != null && accountService.isLoggedIn() && !TextUtils.isEmpty(accountService.getToken())) {
            // The request id is a fixed prefix followed by the current time in milliseconds, which
            // keys the headers fetched in the callback.
            val requestId = RequestIdUtils.prefix() + System.currentTimeMillis()
            WebHeaderManager.instance.synchonizeCookieAndLoadUrl(object : WebHeaderManager.SessionTokenCallback {
                override fun getToken(token: String) {
                    topicWebView?.also {
                        val requestHeaders = WebHeaderManager.instance.getHeader(requestId)
                        JSHookAop.loadUrl(it, url, requestHeaders)
                        it.loadUrl(url, requestHeaders)
                    }
                }

                override fun onError(errorCode: Int, message: String) {
                    ApiErrorHandler.handle(errorCode, activity, null)
                }

            }, url)
            return
        }
        topicWebView?.also {
            JSHookAop.loadUrl(it, url)
            it.loadUrl(url)
        }
    }

    /**
     * A non-empty offline URL is preferred over the detail URL; if the chosen URL is null, nothing
     * is loaded.
     */
    private fun loadTopicUrl() = withState(viewModel) {
        val article = it.article ?: return@withState
        val url = if (TextUtils.isEmpty(article.getOffline_url())) {
            article.getDetail_url()
        } else {
            article.getOffline_url()
        }
        // Cleared before each load so the new page's 100% progress is counted again and the new
        // page is rendered again.
        webViewProgressDone = false
        viewModel.webViewLoadFinish = false
        if (url != null) {
            loadPageWithCookies(url)
        }
    }

    /**
     * The progress indicator is dismissed in every callback. The page reloads only for a pay-type
     * post that is already paid.
     */
    private fun checkTopicPayment() {
        showProgress()
        viewModel.loadTopicPayment { payment ->
            if (payment != null && payment.isPayType() && payment.isPaid()) {
                loadTopicUrl()
            }
            dismissProgress()
        }
    }

    /**
     * The article JSON is placed into the script unquoted, so dataString must be a valid
     * JavaScript literal. The try/catch keeps a missing renderTopic from throwing inside the page.
     */
    private fun renderTopicContent() {
        withState(viewModel) {
            val contentJson = it.dataString
            // This renders at most once per load. webViewLoadFinish only turns true in the
            // evaluateJavascript callback below, and loadTopicUrl and retryLoad set it back to
            // false. An empty
            // dataString means there is nothing to render yet.
            if (!TextUtils.isEmpty(contentJson) && !viewModel.webViewLoadFinish) {
                hideSkeletonLoading()
                val config = HashMap<String, Any>()
                val featureSwitch = HashMap<String, Int>()
                featureSwitch["community_badge"] = if (ConfigManager2.getInstance().isEnabled("community_badge")) 1 else 0
                featureSwitch["profile_following_followers_activities"] = if (ConfigManager2.getInstance().isEnabled("profile_following_followers_activities")) 1 else 0
                config["tenant_config"] = featureSwitch
                // Example:
                // renderTopic({...},0,{"tenant_config":{"community_badge":1,"profile_following_followers_activities":0}})
                // when only the badge switch is on.
                val js = String.format("javascript:try{renderTopic(%s,%d,%s)}catch(error){}", contentJson, 0, JsonUtils.toJson(config))
                topicWebView?.evaluateJavascript(js) {
                    onWebViewLoadFinished()
                }
            }
        }
    }

    /**
     * The web view is built in code and inserted as the container's first child, above the comment
     * list; nothing is created when the fragment is not enabled or has no context.
     */
    private fun createTopicWebView() {
        if (isFragmentEnable()) {
            context?.let {
                val webView = PortAiCustomActionWebView(it)
                topicWebView = webView
                mBinding.ntvContainer.addView(webView, 0)
                setupWebView()
                if (!TextUtils.isEmpty(replyTo)) {
                    bindWebViewLayoutListener()
                }
            }
        }
    }

    private fun trackArticleView(article: Article) {
        PageTrackHelper.setPageName("帖子详情页")
        PageTrackHelper.setContentId(article.getId())
        PageTrackHelper.setContentType(ArticleTypeUtils.getType(article))
    }

    /**
     * Builds share tracking from the post type. When the share dialog reports code 0, the share is
     * reported to the server and the response is ignored.
     */
    private fun showShareMenu() = withState(viewModel) { state ->
        val article = state.article ?: return@withState
        val trackInfo = ShareTrack.create(
            if (article.isTopicPost()) "长文顶部" else "讨论详情顶部",
            if (article.isTopicPost()) "长文" else "短评",
            article.getId()
        )
        TopicShareHelper.showShareDialog(
            requireActivity() as FBaseActivity<*>,
            article,
            false,
            state.shareData,
            trackInfo,
            this,
            { _, result ->
                if (result != null && result.code == 0) {
                    CommunityApi.reportShare("Topic", article.getId()).enqueue(object : RequestCallback<JsonElement>() {
                        override fun onReqSuccess(result: JsonElement?) = Unit
                    })
                }
            },
            isSelf = article.isSelf()
        )
        TopicTrackUtils.trackAction(article.getId(), if (article.isTopicPost()) "长文详情页" else "讨论详情页", "分享")
    }

    /**
     * The read ratio is (scrollY + screen height) / content height, with the content height
     * measured unconstrained. For example, 0 + 2000 over 4000 gives 0.5. The ratio is not clamped,
     * so a short page gives values above 1, and no web view gives 0.
     */
    private fun trackArticleShare() = withState(viewModel) {
        val article = it.article ?: return@withState
        val readRatio = topicWebView?.let { webView ->
            webView.measure(0, 0)
            val contentHeight = webView.measuredHeight
            // A measured height of zero is replaced by 1 so the ratio never divides by zero.
            val height: Int = if (java.lang.Float.compare(contentHeight.toFloat(), 0.0f) == 0) 1 else contentHeight
            (webView.scrollY + DensityUtils.getScreenHeight(context)) * 1.0f / height
        } ?: 0f
        val articleType = if (article.isTopicPost()) {
            "长文"
        } else {
            "短评"
        }
        ReadDurationTracker.trackRead(
            article.getTitle(),
            article.getId(),
            articleType,
            readRatio,
            article.getAuthor()?.getName() ?: "",
            article.getDetail_url(),
            0L,
            false,
            referSource
        )
    }

    private fun hideSkeletonLoading() {
        mBinding.rlTopicDetail.visibility = View.VISIBLE
        // Hiding waits 50 ms.
        val hideSkeletonFunc = {
            SkeletonHelper.hide(mBinding.skeletonLoading)
            mBinding.skeletonLoading.visibility = View.GONE
            ActivityFloatManager.getInstance().onContentShown(getActivity())
        }
        // The list becomes visible at once, while the skeleton is removed and ActivityFloatManager
        // is told the content is shown only when the delayed task runs.
        mBinding.rlTopicDetail.postDelayed({
            runHideSkeleton(hideSkeletonFunc)
        }, 50)
    }

    private fun runHideSkeleton(hideSkeletonFunc: () -> Unit) {
        hideSkeletonFunc()
    }

    private fun trackAuthorProfile(user: User?) {
        user ?: return
        TopicTrackUtils.trackFollowClick(user)
    }

    /**
     * Replaces the content with the error view: the skeleton, bottom bar and list are hidden, and
     * the stub is inflated on first use only. If the view cannot be found, no message or retry is
     * set.
     */
    private fun showErrorView(errorCode: Int?) {
        hideSkeletonLoading()
        hideCommentEntry()
        mBinding.rlTopicDetail.visibility = View.GONE
        if (!mBinding.dataErrorViewStub.isInflated) {
            mBinding.dataErrorViewStub.viewStub?.inflate()
        }
        val errorView = mBinding.root.findViewById<DataErrorView?>(R.id.view_data_error)
        dataErrorView = errorView
        if (errorView == null) {
            return
        }
        errorView.setVisible(true)
        errorView.show(false)
        errorView.setBackgroundResource(R.color.front_bg_color_1)
        // Two specific server codes get their own image and message and hide the retry button. Any
        // other code, or null, shows the network-error message and leaves the button as it is.
        when (errorCode) {
            1901107 -> {
                errorView.getDataEmptyIv().setImageResource(R.mipmap.common_net_error)
                errorView.getDataEmptyTv().setText(getString(R.string.comment_resource_no_exist))
                errorView.getDataCommonRb().setVisible(false)
            }
            1901120 -> {
                errorView.getDataEmptyIv().setImageResource(R.mipmap.common_no_data_icon)
                errorView.getDataEmptyTv().setText(getString(R.string.comment_resource_no_visible_by_user_setting))
                errorView.getDataCommonRb().setVisible(false)
            }
            else -> {
                errorView.getDataEmptyIv().setImageResource(R.mipmap.common_net_error)
                errorView.getDataEmptyTv().setText(getString(R.string.common_network_error))
            }
        }

        errorView.setOnErrorClickListener {
            retryLoad(errorView)
        }
    }

    /**
     * A null error is ignored. dataErrorView is passed as is and may still be null if no load
     * error has happened.
     */
    private fun showSSLError(error: SslError?) {
        if (error == null) {
            return
        }
        hideSkeletonLoading()
        hideCommentEntry()
        SslErrorHelper.showError(topicWebView, dataErrorView, error, null)
    }

    private fun hideCommentEntry() {
        mBinding.floatBar.setVisible(false)
        mBinding.rlTopicDetail.setEnableLoadMore(false)
    }

    /**
     * With the follow switch off, the button is hidden. Otherwise it shows only for a known user
     * who is not yet followed, and a click starts a follow.
     */
    private fun bindFollowButton(tvFollow: TextView, user: User?) {
        if (!ConfigManager2.getInstance().isEnabled("profile_following_followers_activities")) {
            tvFollow.setVisible(false)
            return
        }
        if (user != null && !user.isFollowing()) {
            tvFollow.visibility = View.VISIBLE
            tvFollow.setOnClickListener { onFollowClick(tvFollow, user, it) }
            return
        }
        tvFollow.visibility = View.GONE
    }

    /**
     * Hides the button at once, then on the result updates the cached author and broadcasts the
     * follow change, which other pages and this fragment's own subscriber receive.
     */
    private fun onFollowClick(tvFollow: TextView, user: User, view: View) {
        tvFollow.visibility = View.GONE
        trackAuthorProfile(user)
        CommentDialogHelper.followUser(user.getId()) { memberId, success, isFollowing ->
            onFollowResult(memberId, success, isFollowing)
            EventBus.getDefault().post(OnUserFollowChangeEvent(memberId, success, isFollowing))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Posted to the header so the name, follow button and container have been laid out before
     * their widths are read.
     */
    private fun updateBadgeName(llAuthorInfo: ConstraintLayout, tvAuthorName: TextView, tvFollow: TextView, profileBadgeNameView: ProfileBadgeNameView, user: User?) {
        if (!ConfigManager2.getInstance().isEnabled("community_badge")) {
            profileBadgeNameView.setVisible(false)
            return
        }
        llAuthorInfo.post {
            layoutBadgeName(profileBadgeNameView, tvAuthorName, tvFollow, llAuthorInfo, user)
        }
    }

    /**
     * The config is checked again because this runs later on the header's queue.
     */
    private fun layoutBadgeName(profileBadgeNameView: ProfileBadgeNameView, tvAuthorName: TextView, tvFollow: TextView, llAuthorInfo: ConstraintLayout, user: User?) {
        if (!ConfigManager2.getInstance().isEnabled("community_badge")) {
            profileBadgeNameView.setVisible(false)
            return
        }
        profileBadgeNameView.setVisible(true)
        val paint = tvAuthorName.paint
        val text = tvAuthorName.text?.toString() ?: ""
        val textWidth = paint.measureText(text).toInt()
        val followWidth = if (tvFollow.visibility == View.VISIBLE) {
            tvFollow.width
        } else {
            0
        }
        val leftWidth = llAuthorInfo.width
        val avatarWidth = tvAuthorName.left + followWidth + textWidth
        val layoutParams = profileBadgeNameView.layoutParams
        val badgeViewMargin = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.marginStart
        } else {
            0
        }
        // Example: a 1000 px header with the name's left edge at 120, a follow button 160 wide,
        // name text 300 wide and a 16 px margin leaves 1000 − 580 − 16 = 404 px for the badge.
        val maxBadgeWidth = leftWidth - avatarWidth - badgeViewMargin
        profileBadgeNameView.setData(user?.getWear_badges(), user, maxBadgeWidth)
    }
}
