/*
 * Shows one news article. ARouter-injected extras pick the article, the ViewModel loads it, and
 * its LiveData observers drive a WebView that renders the article through JavaScript calls, an
 * Epoxy list of related content, a comment fragment and a bottom bar of praise, favorite and
 * comment counts. initViews wires the helpers and views in a fixed order and ends with loadData.
 * The first scroll to the comments waits until the WebView reports progress 100 and the ViewModel
 * is ready. An article with a nonzero content_via and a source URL is shown in a risk web view
 * fragment instead. EventBus events for mode, bookmarks, follows and the settings panel are
 * handled on this activity.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.EpoxyVisibilityTracker;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.android.mdcomment.export.api.ApiComponentHolder;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.event.CommentAuthorEvent;
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent;
import com.melritec.android.mdcomment.export.inter.CommentInputView;
import com.melritec.android.mdcomment.export.inter.CommentTotalListener;
import com.melritec.android.mdcomment.export.service.CommentBuildService;
import com.melritec.android.mdcomment.export.service.CommentService;
import com.melritec.android.mdcomment.export.uilib.widget.BottomNaviActionListener;
import com.melritec.android.mdcomment.export.uilib.widget.ChatGptIconView;
import com.melritec.android.mdcomment.export.uilib.widget.FloatMoreView;
import com.melritec.android.mdcomment.export.uilib.widget.ProfileNaviLayout;
import com.melritec.android.mdcomment.export.uilib.widget.ProfileNaviRightView;
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView;
import com.melritec.android.mdcomment.export.uilib.widget.TopicBottomNaviBar;
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil;
import com.melritec.android.mdcomment.export.util.ArticleTranslateHelper;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.ChangeModeEvent;
import com.melritec.common.global.entity.OnUserFollowChangeEvent;
import com.melritec.common.global.entity.ShowNewsDetailSettingPanelEvent;
import com.melritec.common.global.entity.User;
import com.melritec.common.manager.ActivityResumeManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.PageRouter;
import com.melritec.common.router.RouterHelper;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.tracker.StayTrackable;
import com.melritec.common.tracker.StayTrackerProperties;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.uiLib.UserProfileNavigator;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.ShareUtils;
import com.melritec.common.utils.track.ArticleTracker;
import com.melritec.common.utils.track.PageTracker;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.webview.LBWebViewClient;
import com.melritec.common.webview.PortAiCustomActionWebView;
import com.melritec.common.webview.PortAiWebHelper;
import com.melritec.common.webview.SslErrorHelper;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NetworkUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.manager.NewsPageStackManager;
import com.melritec.libnews.media.FollowNewsManager;
import com.melritec.libnews.media.MediaPlaybackManager;
import com.melritec.libnews.uiLib.TextSizePopuWindow;
import com.melritec.libnews.utils.newsdetail.NewsDetailContentLoader;
import com.melritec.libnews.utils.newsdetail.NewsDetailController;
import com.melritec.libnews.utils.newsdetail.NewsDetailSkeletonHelper;
import com.melritec.libnews.utils.newsdetail.NewsDetailTracker;
import com.melritec.libnews.utils.newsdetail.NewsDetailViewModel;
import com.melritec.libnews.utils.newsdetail.NewsDetailWebHelper;
import com.melritec.libnews.utils.newsdetail.NewsDetailWebViewClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import appcore.ActivityAnimHelper;
import appcontext.AppContextHolder;
import bookmark.BookmarkEvent;
import prefs.AppPreferences;
import app.webview.WebLoadCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * @Description 资讯详情
 */
@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
@Route(path = "/news/detail")
public class NewsDetailActivity extends FBaseActivity<BasePresenter<?>> implements ShareDialogListener, CommentTotalListener, StayTrackable {

    private static final int PAGE_SIZE = 20;
    private static final int INITIAL_PAGE = 0;
    // Used both to add the comment fragment and to find it again for removal, so the two calls
    // must keep the same tag.
    private static final String COMMENT_FRAGMENT_TAG = "commentFragment";

    // Starts with the counts from the extras and is refreshed from the ViewModel by
    // updateBottomBar. It is hidden when the comment feature is off or the article has comments
    // closed.
    @BindView(R2.id.tbn)
    TopicBottomNaviBar bottomNavigationBar;

    // Keys the ViewModel load, the comment fragment, bookmark-event matching and tracking.
    // onCreate finishes the activity when it is null or empty.
    @Autowired(name = "id")
    public String id;

    // Shown in the bottom bar before the article loads. After that, the ViewModel's praise count
    // is used.
    @Autowired(name = "like_count")
    public int likeCount;

    @Autowired(name = "bookmarkes_count")
    public int bookmarkesCount;

    // Replaced by onCommentTotalChanged whenever the comment fragment reports a new total.
    // finish() posts it as the final count.
    @Autowired(name = "comment_count")
    public int commentCount;

    // Compared only against the string "true". That value enables the floating more-news view and
    // makes finish() open the main screen's news tab.
    @Autowired(name = "is_cold_start")
    public String isColdStart;

    // 非0-显示风险文章提示网页
    @Autowired(name = "content_via")
    public int contentVia;

    // Used for the risk view when the extras ask for it, and by trackReadProgress when no article
    // was ever loaded.
    @Autowired(name = "source_url")
    public String sourceUrl;

    // When the intent carries no referrer, initParams fills it from PageViewTracker.
    @Autowired(name = "refer")
    public String refererPageName;

    // One-shot flag. scrollToCommentIfNeeded clears it after scheduling the scroll, so later calls
    // only hide the skeleton.
    @Autowired(name = "scrollToComment")
    public boolean scrollToComment;

    @BindView(R2.id.profile_navi_layout)
    ProfileNaviLayout profileNaviLayout;// 这是自定义view，打开侧滑的

    @BindView(R2.id.smart_refresh_layout)
    SmartRefreshLayout refreshLayout;

    // Its height is the screen height while loading and becomes WRAP_CONTENT once the article
    // renders or the timeout fires.
    @BindView(R2.id.web_view)
    PortAiCustomActionWebView mWebView;

    // Stays null until getDataErrorView inflates it, which is why onArticleLoaded null-checks it.
    DataErrorView dataErrorView;

    // Collapsed to height 0 by loadData and restored to WRAP_CONTENT by showCommentContainer.
    @BindView(R2.id.e_recycler_recycler_view)
    EpoxyRecyclerView mERecyclerView;

    @BindView(R2.id.rl_play)
    View rlPlay;
    @BindView(R2.id.iv_play)
    ImageView ivPlay;
    @BindView(R2.id.lav_play)
    LottieAnimationView lottiePlayView;
    @BindView(R2.id.iv_translate)
    ImageView ivTranslate;

    @BindView(R2.id.tv_author_name)
    TextView tvAuthorName;

    @BindView(R2.id.iv_read_mode)
    ImageView civReadMode;
    @BindView(R2.id.ibClose)
    ImageButton ibClose;
    @BindView(R2.id.progress_bar)
    ProgressBar progressBar1;
    @BindView(R2.id.csl_comment_fragment_container)
    ConsecutiveScrollerLayout cslCommentFragmentContainer;
    @BindView(R2.id.nested_container)
    ConsecutiveScrollerLayout nestedContainer;
    @BindView(R2.id.ll_root)
    ConstraintLayout llRoot;
    @BindView(R2.id.llTitleBar)
    LinearLayout llTitleBar;
    @BindView(R2.id.vSkeleton)
    View vSkeleton;
    // Created in initRecycler and rebuilt from the whole ViewModel on every list or praise change.
    private NewsDetailController newsDetailController;

    // Null until onArticleLoaded or a parsed translation sets it. Many handlers skip their work or
    // take a risk-read path while it is null.
    private Article article;
    private String articleJson;
    // Language from the ViewModel. isTranslated compares it with the article's original language.
    private String translationLang;
    private NewsDetailViewModel viewModel;

    private final EpoxyVisibilityTracker visibilityTracker = new EpoxyVisibilityTracker();

    // The text-size index from AppPreferences. It is sent to the page in the user-agent suffix and
    // through changeFontSize calls.
    private int fontSizeIndex;
    private ProfileNaviRightView profileNaviRightView;
    // Becomes true when the page first reaches progress 100, and loadContent resets it. It makes
    // the one-time setup in onProgressChanged run once per load.
    private boolean pageFinished = false;
    // True means the in-app reader view. False means the original web page is shown in the risk
    // container.
    private boolean readMode = true;
    // Set only when the comment fragment implements CommentInputView, so every use checks for
    // null.
    private CommentInputView commentHost = null;
    private NewsDetailSkeletonHelper skeletonHelper;
    private NewsDetailContentLoader newsContentLoader;
    private NewsDetailWebHelper webViewHelper;
    private NewsDetailTracker newsDetailTracker;

    // Fallback for a render that never calls back. Four seconds after setupWebView, a WebView
    // still at screen height is switched to WRAP_CONTENT so the whole article can lay out. It
    // returns early when rendering already did that.
    private final Runnable webLoadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (ViewGroup.LayoutParams.WRAP_CONTENT == mWebView.getLayoutParams().height) {
                return;
            }
            updateWebViewHeight(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_news_detail;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initViews() {
        // With the comment feature off, loadCommentFragment adds no fragment, so load-more is
        // disabled to match.
        if (!ConfigManager2.getInstance().isEnabled("news_topic_comment")) {
            bottomNavigationBar.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
        }
        // Load-more pulls are forwarded to the comment fragment. The fragment answers through
        // onLoadMoreFinished.
        refreshLayout.setOnLoadMoreListener(flushEvent -> {
            if (commentHost == null) {
                return;
            }
            commentHost.onShow();
        });
        // Runs before the risk branch returns, so onPause, finish and onDestroy always find the
        // tracker and the web helper created.
        initPresenters();
        // Risk articles from the extras skip the ViewModel, WebView and comment setup entirely.
        // Only the risk fragment is shown.
        if (contentVia != 0 && !TextUtils.isEmpty(sourceUrl)) {
            showRiskWebView(sourceUrl, true);
            return;
        }
        rlPlay.setVisibility(ConfigManager2.getInstance().isEnabled("news_audio_player") ? View.VISIBLE : View.GONE);
        profileNaviRightView = new ProfileNaviRightView(getContext())
            .setJellLayout(profileNaviLayout)
            .setLookMoreListener(this::openAuthorProfile);
        profileNaviLayout.setRightView(profileNaviRightView);
        observeViewModel();
        setupWebView();
        initFloatMore();
        showShareBubble();
        initRecycler();
        // The article is usually still null here, because loading only starts in loadData below.
        newsDetailTracker.start(id, article);
        // The close button appears only when NewsPageStackManager reports more than one page.
        // clickTitleClose closes them all.
        ibClose.setVisibility(NewsPageStackManager.getInstance().hasMultiple() ? View.VISIBLE : View.GONE);
        webViewHelper.bind(mWebView, false);
        initBottomBar();
        loadCommentFragment();
        setupReadModeButton();
        // Kept last so that observers, the Epoxy controller, the WebView and the comment fragment
        // all exist before results arrive.
        loadData();
    }

    // Undoes loadData's hiding. It runs both when the article arrives and when the page finishes.
    private void showCommentContainer() {
        mERecyclerView.setVisibility(View.VISIBLE);
        cslCommentFragmentContainer.setVisibility(View.VISIBLE);
        mERecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 处理资讯不存在（404 不存在的情况)。
     */
    private void showNewsNotExist(boolean asFinishPage) {
        // asFinishPage is passed straight to DataErrorView.show as its last argument.
        progressBar1.setVisibility(View.GONE);
        getDataErrorView().show(false, null, getContext().getString(R.string.news_load_no_exist), asFinishPage);
        skeletonHelper.hide();
        LbTrackerManager.trackClickWithContent("20012", 41, "訪問內容不存在或已被刪除");
    }

    private void showWebNotFound() {
        getDataErrorView().show(false, null, getContext().getString(R.string.load_web_404), false, R.mipmap.common_list_empty);
        progressBar1.setVisibility(View.GONE);
        skeletonHelper.hide();
    }

    private void showShareBubble() {
        final View ivShare = findViewById(R.id.iv_share);
        TaskShareBubbleView.Companion.showAt(ivShare, DensityUtils.dp2px(8.0F), -DensityUtils.dp2px(10.0F), -DensityUtils.dp2px(6.0F));
    }

    @Override
    public boolean isCleanSaveStateWhenSizeLarge() {
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 显示风险文章
     */
    private void showRiskWebView(String source_url, boolean isShow) {
        profileNaviLayout.setEnableScroll(false);
        final FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("NewsDetailRiskWebViewFragment");
        // A fragment already under this tag is kept as is. A second call, for example from
        // toggling read mode again, does not pass its isShow to a new fragment.
        if (fragment != null) {
            return;
        }
        fragment = NewsDetailRiskWebViewFragment.Companion.newInstance(id, source_url, isShow);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_risk_container, fragment, "NewsDetailRiskWebViewFragment");
        transaction.commitAllowingStateLoss();
    }

    // content_via may arrive as a String extra, which the injector's int read ignores. It is
    // parsed here; for example "1" gives contentVia 1 and the risk view is chosen.
    @Override
    protected void initParams() {
        final String content_via = getIntent().getStringExtra("content_via");
        if (!TextUtils.isEmpty(content_via)) {
            contentVia = NumberUtils.parseInt(content_via);
        }
        ApiComponentHolder.INSTANCE.commentService().recordTrackEvent(id, "Post");
        // Keeps an explicit "refer" extra. Only an empty one falls back to the tracked previous
        // page name.
        if (TextUtils.isEmpty(refererPageName)) {
            refererPageName = PageViewTracker.getReferPageName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null or empty id finishes the activity before views are bound or the activity
        // registers for events.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }

        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. The @Subscribe methods below only receive
        // events in between.
        EventBus.getDefault().register(this);
        vSkeleton.setVisibility(View.VISIBLE);
        // The skeleton stays up until a page finish, an error view, or the end of the comment
        // scroll hides it.
        skeletonHelper.attach(vSkeleton);
        ArticleTracker.startRead();
        ActivityResumeManager.getInstance().register(this);
    }

    private void initPresenters() {
        skeletonHelper = new NewsDetailSkeletonHelper();
        newsContentLoader = new NewsDetailContentLoader(this);
        webViewHelper = new NewsDetailWebHelper();
        newsDetailTracker = new NewsDetailTracker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeModeEvent(ChangeModeEvent event) {
        // The button is only visible for out-link articles, so mode events do nothing for regular
        // articles.
        if (event == null || civReadMode.getVisibility() != View.VISIBLE) {
            return;
        }
        civReadMode.performClick();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Also re-themes the page inside the WebView, which the base skinning does not reach.
        WebViewUtils.applySkin(mWebView);
    }


    @Override
    public void finish() {
        // Makes repeated calls, such as Back followed by the delayed closeActivity, do nothing.
        // Tracking and the cold-start navigation therefore run once.
        if (isFinishing()) {
            return;
        }

        if (TextUtils.equals(isColdStart, "true")) {
            // After a cold start there is no screen beneath this one, so the main screen's news
            // tab is opened before this activity closes.
            navigateToNewsSlug();
        }

        if (bottomNavigationBar != null) {
            // Lets other screens update the comment count for this id.
            AppUtils.postEvent("comment_total_count",
                new CommentTotalCountEvent(id, bottomNavigationBar.getCommentNum()));
        }
        // Runs before super.finish() while the WebView can still be measured and scrolled.
        trackReadProgress();

        FloatMoreView.trackEvent("top-bar", "back", TextUtils.equals(isColdStart, "true") ? "cold-start" : "hot-start");
        super.finish();
        ActivityAnimHelper.applyExitTransition(this);
    }

    @Override
    public void setStayTrackerProperties(StayTrackerProperties properties) {
        properties.pageName = getSensorPageName();
        properties.pageId = id;
    }

    @Override
    public String getSensorPageName() {
        return "lb_news_detail";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exit is tracked only when the activity is finishing, not when it just goes to the
        // background.
        if (isFinishing()) {
            newsDetailTracker.trackExit(mWebView, id, article);
        }
        PageTracker.INSTANCE.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size may have been changed on another screen. The page is updated only when the
        // stored index (default 0) differs from the one in use.
        if (fontSizeIndex != AppPreferences.getFontSizeIndex(0)) {
            fontSizeIndex = AppPreferences.getFontSizeIndex(0);
            mWebView.evaluateJavascript(String.format("javascript:changeFontSize(%d)", fontSizeIndex), value -> {

            });
        }
        // Playback may have started or stopped while the activity was in the background.
        bindPlayControls();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history before leaving the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        webViewHelper.release();
        if (mWebView != null) {
            // Removes the pending timeout so it cannot change the layout params of the destroyed
            // WebView.
            mWebView.removeCallbacks(webLoadTimeoutTask);
        }
        if (viewModel != null) {
            viewModel.onCleared();
        }
    }

    @OnClick(R2.id.ibBack)
    public void clickTitleBack() {
        finish();
        if (article != null) {
            LbTrackerManager.trackClick("20012", 1);
        }
    }

    @OnClick(R2.id.ibClose)
    public void clickTitleClose() {
        // Closes every news page in the stack, not just this one.
        NewsPageStackManager.getInstance().closeAll();
        if (article != null) {
            LbTrackerManager.trackClick("20012", 2);
        }
    }

    @OnClick(R2.id.ibShareItemView)
    public void clickTitleShare() {
        // The title-bar entry enables the poster and modify options and passes -1 as
        // selectedIndex. The bottom bar share passes false for all three flags.
        showShareDialog(true, true, -1, true);
    }

    private void initFloatMore() {
        // The floating more-news view is only for cold starts.
        if (!TextUtils.equals(isColdStart, "true")) {
            return;
        }
        final ViewStub floatMoreViewStub = findViewById(R.id.floatMoreViewStub);
        // The stub is removed from the layout once inflated, so a later lookup returns null. The
        // view is then found by its own id.
        if (floatMoreViewStub != null) {
            floatMoreViewStub.inflate();
        }

        final FloatMoreView floatMoreView = findViewById(R.id.floatMoreView);
        floatMoreView.setVisibility(View.VISIBLE);
        floatMoreView.setMoreText(getString(R.string.news_detail_float_more_text));
        floatMoreView.setOnClickListener(v -> {
            PageRouter.openNewsList();

            FloatMoreView.trackEvent("float", "more-news");
        });

        FloatMoreView.trackEvent("float", "more-news-show");
    }

    private void observeViewModel() {
        if (viewModel == null) {
            // Reuses an existing ViewModel so observers are attached to the same instance.
            // ViewModelProvider also returns the same one for this activity.
            viewModel = new ViewModelProvider(this).get(NewsDetailViewModel.class);
        }
        // Each LiveData maps to one handler below. List and praise changes rebuild the Epoxy list,
        // and count changes refresh the bottom bar.
        viewModel.getLoadError().observe(this, this::onErrorStateChanged);
        viewModel.getWebNotFound().observe(this, this::onNotFoundStateChanged);
        viewModel.getLanguage().observe(this, this::setLanguage);

        viewModel.getArticle().observe(this, this::onArticleLoaded);
        viewModel.getArticleJson().observe(this, this::onArticleJsonLoaded);

        viewModel.getRelatedList().observe(this, this::onRelatedListChanged);
        viewModel.getTopicList().observe(this, this::onTopicListChanged);
        viewModel.getHotList().observe(this, this::onHotListChanged);
        viewModel.getLatestList().observe(this, this::onLatestListChanged);

        viewModel.getPraised().observe(this, this::onPraiseChanged);
        viewModel.getPraiseCount().observe(this, this::onPraiseCountChanged);
        viewModel.getFavorite().observe(this, this::onFavoriteChanged);
        viewModel.getUpdateData().observe(this, this::onUpdateData);
        viewModel.getCommentLoaded().observe(this, this::onCommentScrollRequest);
        viewModel.getNotExist().observe(this, this::onFinishRequested);
    }

    private void onErrorStateChanged(Boolean hasError) {
        // Only a true value shows the error. A later false does not hide it.
        if (hasError) {
            showLoadError(true);
        }
    }

    private void onNotFoundStateChanged(Boolean show) {
        if (show) {
            showNotFoundAsync();
        }
    }

    private void onArticleLoaded(Article article) {
        // The loaded article can ask for the risk view even when the extras did not. It returns
        // before the field is set, so article stays null and trackReadProgress takes its risk
        // branch.
        if (NumberUtils.parseInt(article.getContent_via()) != 0 && !TextUtils.isEmpty(article.getSourceUrl())) {
            showRiskWebView(article.getSourceUrl(), true);
            return;
        }

        this.article = article;
        if (dataErrorView != null) {
            dataErrorView.setVisibility(View.GONE);
        }
        // Closed comments remove the fragment, hide the bottom bar and disable load-more.
        if (!article.isCommentOpen()) {
            removeCommentFragment();
        }
        updateAuthorName(true);
        bindPlayControls();
        loadArticleContent();
        showCommentContainer();
        trackPageView();
        updateBottomBar();
        // Tells the comment module whether the viewer is this post's author.
        EventBus.getDefault().post(new CommentAuthorEvent(article.isSelf(), id, "Post"));
    }

    private void trackPageView() {
        PageTracker pageTracker = PageTracker.INSTANCE;
        pageTracker.setPageName("资讯详情页");
        pageTracker.setContentId(id);
        pageTracker.setContentInfo(ArticleTrackUtil.INSTANCE.buildArticleInfo(article));
    }

    private void updateBottomBar() {
        // Reads the ViewModel's current values rather than the changed one, so any handler can
        // call it. A null praise state counts as false and a null count as 0.
        Boolean praiseState = ((Boolean) viewModel.getPraised().getValue());
        Integer praiseCount = viewModel.getPraiseCount().getValue();
        bottomNavigationBar.setPraise(praiseState != null && praiseState);
        bottomNavigationBar.setPraiseNum(praiseCount != null ? praiseCount : 0);

        // first is the favorite state and second is its count. Both are left unchanged until the
        // ViewModel has a value.
        Pair<Boolean, Integer> favoritePair = (Pair<Boolean, Integer>) viewModel.getFavorite().getValue();
        if (favoritePair != null) {
            bottomNavigationBar.setFavorite(favoritePair.getFirst());
            bottomNavigationBar.setFavoriteNum(favoritePair.getSecond());
        }

        bottomNavigationBar.setCommentNum(commentCount);
        if (article != null) {
            bottomNavigationBar.setShareNum(article.getShares_count());
        }
    }

    private void onArticleJsonLoaded(String s) {
        this.articleJson = s;
    }

    // Each list change rebuilds the whole controller from the ViewModel, so the list argument
    // itself is not used.
    private void onRelatedListChanged(List list) {
        updateControllerData();
    }

    private void onTopicListChanged(List list) {
        updateControllerData();
    }

    private void onHotListChanged(List list) {
        updateControllerData();
    }

    private void onLatestListChanged(List list) {
        updateControllerData();
    }

    private void onPraiseChanged(Boolean praised) {
        // Praise is shown both in the bottom bar and in the Epoxy list.
        updateBottomBar();
        updateControllerData();
    }

    private void onPraiseCountChanged(Integer count) {
        updateBottomBar();
    }

    private void onFavoriteChanged(Pair state) {
        updateBottomBar();
    }

    private void onUpdateData(Boolean refresh) {
        updateControllerData();
    }

    private void onCommentScrollRequest(Boolean load) {
        scrollToCommentIfNeeded();
    }

    private void onFinishRequested(Boolean notExisted) {
        if (notExisted) {
            // Shows the not-exist message, then closes the page 2100 ms later.
            showNotExistAsync(false);
            llRoot.postDelayed(this::closeActivity, 2100L);
        }
    }

    private void setLanguage(String language) {
        this.translationLang = language;
        updateTranslateIcon();
    }

    // Callback for a fetched translation. The page is re-rendered with the new JSON, and the field
    // is replaced only when the JSON parses into an Article.
    private void renderArticle(String articleJson) {
        this.articleJson = articleJson;
        // The second argument is the resource string wrapped in double quotes, so the call reads
        // like renderNews({...},"<text>").
        String json = String.format("javascript:renderNews(%s,%s)", this.articleJson, "\"" + getContext().getString(R.string.entity_name_abbr) + "\"");
        mWebView.evaluateJavascript(json, value -> {
        });
        Article article = JsonUtils.fromJson(articleJson, Article.class);
        if (article != null) {
            this.article = article;
            updateTranslateIcon();
        }
    }

    private void updateControllerData() {
        newsDetailController.setData(viewModel);
    }

    private void setupWebView() {
        // The bar starts at 20. onProgressChanged maps page progress onto the remaining 80.
        progressBar1.setProgress(20);
        WebViewUtils.initSettings(mWebView);
        String oldUa = mWebView.getSettings().getUserAgentString();
        fontSizeIndex = AppPreferences.getFontSizeIndex(0);
        LogUtils.i("newsTextSize", fontSizeIndex + "");
        // Appends the size index to the user agent, so index 2 adds " lbTextSize/2" for the page
        // to read before any script call.
        String ua = String.format("%s %s%d", oldUa, "lbTextSize/", fontSizeIndex);
        mWebView.getSettings().setUserAgentString(ua);
        WebViewUtils.registerJsApi(this, mWebView, LBJsApi.class);
        ConsecutiveScrollerLayout.LayoutParams params = new ConsecutiveScrollerLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mWebView.setLayoutParams(params);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // A finishing activity cannot show a dialog, so location access is denied at once.
                if (isFinishing()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // OK grants access for this request only, since retain is false. Cancel and
                // dismissing the dialog both deny.
                new AlertDialog.Builder(NewsDetailActivity.this)
                    .setTitle(origin)
                    .setMessage("Allow this page to access your location?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // After the first 100 in a load, further progress reports are ignored until
                // loadContent resets the flag.
                if (pageFinished) {
                    return;
                }
                if (newProgress == 100) {
                    // One-time setup on page finish: show the content, push font size, theme and
                    // article to the page, attach the scroll listener and try the comment scroll.
                    pageFinished = true;
                    progressBar1.setVisibility(View.GONE);
                    nestedContainer.setVisibility(View.VISIBLE);
                    initWebContent();
                    showCommentContainer();
                    nestedContainer.setOnVerticalScrollChangeListener((v, scrollY, oldScrollY, scrollState) -> {
                        // The author name appears once the content is scrolled 60 dp. The bottom
                        // bar's main menu shows from 50 dp.
                        updateAuthorName(scrollY < DensityUtils.dp2px(60.0F));
                        bottomNavigationBar.showMainMenu(scrollY >= DensityUtils.dp2px(50.0F));
                        visibilityTracker.requestVisibilityCheck();
                    });
                    webViewHelper.updatePlayingState(mWebView, MediaPlaybackManager.getInstance().getPlayingId(), true);
                    scrollToCommentIfNeeded();
                } else {
                    nestedContainer.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.VISIBLE);
                    // Maps page progress onto 20–100. For example, 50 gives 20 + 0.5 × 80 = 60.
                    progressBar1.setProgress((int) (20 + newProgress * 1.0f / 100 * 80));
                }
            }
        });
        LBWebViewClient lbWebViewClient = new NewsDetailWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                skeletonHelper.hide();
            }
        };
        lbWebViewClient.setWebLoadCallback(new WebLoadCallback() {
            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onErrorReceived(int error) {
                // With a network, a page error shows the retryable load error. Without one, the
                // not-found view is shown.
                if (!NetworkUtils.isNetworkUnavailable(AppContextHolder.getContext())) {
                    showLoadError(true);
                } else {
                    showNotFoundAsync();
                }
            }
        });
        lbWebViewClient.setOnSslErrorListener((view, handler, error) -> handleSslError(error));
        mWebView.setWebViewClient(lbWebViewClient);
        mWebView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) ->
            updateAuthorName(scrollY < DensityUtils.dp2px(60.0F)));

        mWebView.setFixInViewpagerTouchConflict(true, profileNaviLayout);
        // Starts at screen height. renderNews's callback or the 4-second timeout later switches to
        // WRAP_CONTENT.
        updateWebViewHeight(false);
        scheduleWebTimeout();
        ChatGptIconView.Companion.checkEnabled(needWarp -> {
            if (!needWarp) {
                return null;
            }

            // The supplier reads the article field when called, so it sees an article loaded after
            // binding.
            PortAiWebHelper.INSTANCE.bind(mWebView, id, "Post", new Function0<String>() {
                @Override
                public String invoke() {
                    return ArticleTrackUtil.INSTANCE.buildArticleInfo(article);
                }
            });
            return null;
        });
    }

    private void handleSslError(SslError sslError) {
        if (sslError == null) {
            return;
        }

        SslErrorHelper.showError(mWebView, getDataErrorView(), sslError, null);
    }

    private void loadArticleContent() {
        if (article == null) {
            return;
        }

        loadContent();
        // The read-mode switch is offered only for out-link articles.
        civReadMode.setVisibility(article.isOutLink() ? View.VISIBLE : View.GONE);
    }

    private void loadContent() {
        // Resetting this lets the next progress 100 run the page setup again.
        pageFinished = false;
        final String url = buildArticleJson(false);
        // The loader receives the URL together with a fallback that loads the URL directly.
        newsContentLoader.load(mWebView, url, () -> loadWebUrl(url));
    }

    @NotNull
    private String buildArticleJson(boolean paid) {
        // Returns the loader's URL for the article, with the paid flag passed through.
        return newsContentLoader.buildUrl(paid, article);
    }

    private void loadWebUrl(String article) {
        // Without a network, the URL is not loaded and the retryable error is shown instead.
        if (!NetworkUtils.isNetworkUnavailable(AppContextHolder.getContext())) {
            JSHookAop.loadUrl(mWebView, article);
            mWebView.loadUrl(article);
        } else {
            showLoadError(true);
        }
    }

    private void restoreWebViewHeight(String result) {
        // The script result is ignored. Once the article is rendered, the WebView wraps its
        // content so the scroller can hold all of it.
        updateWebViewHeight(true);
    }

    private void scheduleWebTimeout() {
        // 4 seconds, that is 4000 ms.
        mWebView.postDelayed(webLoadTimeoutTask, TimeUnit.SECONDS.toMillis(4));
    }

    private void updateWebViewHeight(boolean wrap) {
        // WRAP_CONTENT when wrap is true, otherwise the screen height in pixels.
        int height = wrap ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtils.getScreenHeight(this);
        ConsecutiveScrollerLayout.LayoutParams params = new ConsecutiveScrollerLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        );
        mWebView.setLayoutParams(params);
    }

    private boolean isTranslated() {
        // True only when the article offers locales, a language is chosen, and it differs from the
        // original. For example, a chosen "en" against an original "zh" gives true.
        if (article != null && article.getLocale_option() != null && !TextUtils.isEmpty(translationLang)) {
            return !translationLang.equals(article.getOriginalLang());
        }
        return false;
    }

    private void changeFontSize2(int fontSizeIndex) {
        LogUtils.i("index", fontSizeIndex + "");
        // Persisted, so onResume on other detail pages picks up the same index.
        AppPreferences.setFontSizeIndex(fontSizeIndex);
        this.fontSizeIndex = fontSizeIndex;
        mWebView.evaluateJavascript(String.format("javascript:changeFontSize(%d)", fontSizeIndex), value -> {

        });
        if (nestedContainer.canScrollVertically(0)) {
            nestedContainer.scrollTo(0, 0);
        }
        newsDetailTracker.trackFontSizeChange(article);
    }

    private void initWebContent() {
        // Clears history so onBackPressed finishes the activity instead of going back through
        // entries recorded before this point.
        mWebView.clearHistory();
        mWebView.evaluateJavascript(String.format("javascript:changeFontSize(%d)", fontSizeIndex), value -> {

        });
        String json = String.format("javascript:changeTheme(\"%s\")",
            !TextUtils.isEmpty(skin.support.SkinCompatManager.getInstance().getCurSkinName()) ? "dark-theme" : "light-theme");
        mWebView.evaluateJavascript(json, value -> {

        });

        // Without an article the page is not rendered here, and its height only changes when the
        // timeout fires.
        if (article != null) {
            json = String.format("javascript:renderNews(%s,%s)", articleJson, "\"" + getContext().getString(R.string.entity_name_abbr) + "\"");
            mWebView.evaluateJavascript(json, this::restoreWebViewHeight);
        }
    }

    private void updateTranslateIcon() {
        // The string the helper passes back is used as the translation language for the fetch.
        ArticleTranslateHelper.INSTANCE.bindTranslateButton(article, ivTranslate, json -> {
            onJsonFetched(json);
            return kotlin.Unit.INSTANCE;
        });
    }

    private void onJsonFetched(String json) {
        fetchArticleJson(json);
    }

    private void fetchArticleJson(String translationLang) {
        newsContentLoader.fetchTranslation(this, article.getId(), translationLang, this::renderArticle);
    }

    private void updateAuthorName(boolean visible) {
        // Out-link articles always show the host part of their source URL. Other articles hide the
        // name near the top and show the source name, which opens the author, once scrolled.
        if (article != null && article.isOutLink()) {
            tvAuthorName.setVisibility(View.VISIBLE);
            String sourceUrl = article.getSourceUrl();
            if (!TextUtils.isEmpty(sourceUrl)) {
                final Uri sourceDataUri = Uri.parse(sourceUrl);
                tvAuthorName.setText(sourceDataUri.getHost());
            }
        } else {
            if (visible) {
                tvAuthorName.setVisibility(View.GONE);
            } else {
                if (article != null) {
                    tvAuthorName.setVisibility(View.VISIBLE);
                    tvAuthorName.setText(article.getSourceName());
                    tvAuthorName.setOnClickListener(this::performTextClick);
                }
            }
        }
    }

    private DataErrorView getDataErrorView() {
        // Inflated on first use. The stub disappears afterwards, hence the null check, and a retry
        // click runs refreshData.
        if (dataErrorView == null) {
            ViewStub viewStubError = findViewById(R.id.view_data_error_stub);
            if (viewStubError != null) {
                viewStubError.inflate();
            }
            dataErrorView = findViewById(R.id.view_data_error);
            dataErrorView.setOnErrorClickListener(this::refreshData);
        }
        return dataErrorView;
    }

    private void refreshData() {
        LbTrackerManager.trackClickWithContent("20012", 42, "刷新");
        loadData();
        // Hides the comment input while the article reloads.
        if (commentHost != null) {
            commentHost.onHide();
        }
    }

    private void loadData() {
        // Collapses the list and hides the comments until showCommentContainer restores them.
        mERecyclerView.getLayoutParams().height = 0;
        cslCommentFragmentContainer.setVisibility(View.GONE);
        viewModel.load(id, this);
    }

    private void scrollToCommentIfNeeded() {
        // Called both when the page finishes and when the comments load. It acts only once both
        // are done, whichever order they arrive in.
        if (pageFinished && viewModel.isDataReady()) {
            if (!scrollToComment) {
                skeletonHelper.hide();
                return;
            }

            scrollToComment = false;
            // Jumps at once, then smooth-scrolls 100 ms later to settle after any late layout
            // changes, and hides the skeleton at the end.
            nestedContainer.post(this::scrollToCommentNow);
            nestedContainer.postDelayed(this::smoothScrollToComment, 100L);
        }
    }

    private void scrollToCommentNow() {
        nestedContainer.scrollToChildWithOffset(cslCommentFragmentContainer, 0);
    }

    private void smoothScrollToComment() {
        nestedContainer.smoothScrollToChildWithOffset(cslCommentFragmentContainer, 0);
        skeletonHelper.hide();
    }

    private void scrollToCommentBlock() {
        nestedContainer.scrollToChildWithOffset(cslCommentFragmentContainer, 0);
    }

    private void goToComment() {
        // Posted so the scroll runs after pending layout.
        nestedContainer.post(this::scrollToCommentBlock);
        LbTrackerManager.trackClickWithContent("20012", 23, "评论");
    }

    private void goToMainText() {
        nestedContainer.smoothScrollToChildWithOffset(mWebView, 0);
        // Ends with an instant jump to the top, so the smooth scroll does not leave the content
        // part-way.
        nestedContainer.scrollTo(0, 0);
        LbTrackerManager.trackClickWithContent("20012", 23, "正文");
    }

    private void initRecycler() {
        newsDetailController = new NewsDetailController(id);
        this.mERecyclerView.setAdapter(newsDetailController.getAdapter());
        // Without item animations, list rebuilds from setData do not animate.
        this.mERecyclerView.setItemAnimator(null);
        visibilityTracker.attach(this.mERecyclerView);
    }

    private void removeCommentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(COMMENT_FRAGMENT_TAG);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        cslCommentFragmentContainer.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.GONE);
        refreshLayout.setEnableLoadMore(false);
    }

    private void loadCommentFragment() {
        if (ConfigManager2.getInstance().isEnabled("news_topic_comment")) {
            // ServiceRouter supplies the fragment. It is placed under COMMENT_FRAGMENT_TAG so
            // removeCommentFragment can find it.
            Fragment fragment = (Fragment) ServiceRouter.INSTANCE.commentFragment("Post", id).navigation();
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.csl_comment_fragment_container, fragment, COMMENT_FRAGMENT_TAG)
                .commitAllowingStateLoss();
            if (fragment instanceof CommentInputView) {
                commentHost = (CommentInputView) fragment;
                commentHost.setCommentTotalListener(this);
            }
        }
    }

    private void setupReadModeButton() {
        civReadMode.setOnClickListener(this::onReadModeClick);
    }

    private void initBottomBar() {
        // Shows the counts passed in the extras until the ViewModel's values arrive.
        bottomNavigationBar.setPraiseNum(likeCount);
        bottomNavigationBar.setCommentNum(commentCount);
        bottomNavigationBar.setFavoriteNum(bookmarkesCount);
        bottomNavigationBar.setActionListener(new BottomNaviActionListener() {
            @Override
            public void onShareClick(@Nullable View view) {
                clickShare();
            }

            @Override
            public void clickCommentNavigate() {
                NewsDetailActivity.this.clickCommentNavigate();
            }

            @Override
            public void onFavoriteClick(@Nullable View view, boolean isChecked) {
                handleFavorite(view, isChecked);
            }

            @Override
            public void goToComment() {
                NewsDetailActivity.this.goToComment();
            }

            @Override
            public void goToMainText() {
                NewsDetailActivity.this.goToMainText();
            }

            @Override
            public void onPraiseClick(@Nullable View view, boolean isChecked) {
                clickPhraise(view, isChecked);
            }
        });
    }

    private void handleFavorite(View view, boolean isChecked) {
        // isChecked is not used. The bookmark is toggled from the ViewModel's current state, and
        // nothing happens before that state exists.
        Pair<Boolean, Integer> favoritePair = (Pair<Boolean, Integer>) viewModel.getFavorite().getValue();
        if (favoritePair == null) {
            return;
        }
        // The new count arrives back through onBookmarkEvent.
        ShareUtils.toggleBookmark("Post", id, favoritePair.getFirst());
        if (article != null) {
            ArticleTracker.trackAction(article.getId(), article.getTitle(), "收藏");
        }
    }

    private void clickShare() {
        showShareDialog(false, false, -1, false);
        if (article != null) {
            ArticleTracker.trackAction(article.getId(), article.getTitle(), "分享");
        }
    }

    private void showShareDialog(boolean showPoster, boolean showModify, int selectedIndex, boolean fromTitleBar) {
        CommentBuildService service = ApiComponentHolder.INSTANCE.commentBuildService();
        View.OnClickListener settingListener = view -> showSettingPanel();
        service.showShareDialog(this, article, null, fromTitleBar, showPoster, showModify, isTranslated(), selectedIndex,
            translationLang, "20012", 3, settingListener);
    }

    private void clickPhraise(View view, boolean isChecked) {
        // The ViewModel owns the toggle, and the result comes back through the praise LiveData.
        viewModel.togglePraise(id);
        if (article != null) {
            ArticleTracker.trackAction(article.getId(), article.getTitle(), "点赞");
        }
    }

    private void clickCommentNavigate() {
        // Needs both a loaded article and a comment fragment that can take input.
        if (article != null && commentHost != null) {
            commentHost.showInput();
            LbTrackerManager.trackClick("20012", 22);
            ArticleTracker.trackAction(article.getId(), article.getTitle(), "回复");
        }
    }

    @Override
    public void onLoadMoreFinished(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Once the fragment reports no more data, further pulls are disabled.
        refreshLayout.setEnableLoadMore(!noMoreData);
        // Scrolls back 100 px after each load-more finishes.
        nestedContainer.scrollBy(0, -100);
    }

    @Override
    public void onNaviToComment() {
        // The 50 ms delay lets the comment fragment's layout change before the scroll.
        llRoot.postDelayed(this::goToComment, 50L);
    }

    @Override
    public void onRefreshFinished(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishRefreshWithNoMoreData();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void onReadModeClick(View view) {
        readMode = !readMode;
        int modeRes = !readMode ?
            R.mipmap.news_icon_read :
            R.mipmap.news_icon_read_disable;
        civReadMode.setImageResource(modeRes);
        final View container = findViewById(R.id.fl_risk_container);
        // Pads the container's top by the title bar height so the web page starts below the bar.
        container.setPadding(container.getPaddingLeft(), llTitleBar.getHeight(),
            container.getPaddingRight(), container.getPaddingBottom());
        if (!readMode) {
            container.setVisibility(View.VISIBLE);
            showRiskWebView(article.getSourceUrl(), false);

            LbTrackerManager.trackClickWithContent("20012", 72, "网页");
        } else {
            // Going back to reader mode only hides the container. The fragment stays, and
            // showRiskWebView will reuse it next time.
            container.setVisibility(View.GONE);

            LbTrackerManager.trackClickWithContent("20012", 72, "阅读");
        }
    }

    private void onPlayClick(View view) {
        ivPlay.setVisibility(View.GONE);
        lottiePlayView.setVisibility(View.VISIBLE);
        lottiePlayView.playAnimation();

        // Starts playback of this article while the icon switches to the animation.
        FollowNewsManager.getInstance().play(article.getId());
    }

    private void onPauseClick(View view) {
        ivPlay.setVisibility(View.VISIBLE);
        lottiePlayView.setVisibility(View.GONE);
        lottiePlayView.pauseAnimation();
        FollowNewsManager.getInstance().pause();
    }

    private void trackReadProgress() {
        if (article != null) {
            // Measured with unspecified size so the full content height is known.
            mWebView.measure(0, 0);
            float lastScreen = mWebView.getMeasuredHeight();
            // A zero height is treated as 1 to avoid dividing by zero.
            if (Float.compare(lastScreen, 0f) == 0) {
                lastScreen = 1f;
            }
            // Bottom of the visible screen over the content height. For example, scrollY 500 on a
            // 2000 px screen with 5000 px content gives 0.5.
            float progress = 1f * (mWebView.getScrollY() + DensityUtils.getScreenHeight(this)) / lastScreen;
            ArticleTracker.trackRead(article.getTitle(), article.getId(),
                article.isPostFlashNews() ? "快讯" : "资讯",
                progress, article.getSourceName(),
                article.getUrl(), 0L,
                article.isOutLink(), refererPageName);
        } else {
            // With no article loaded (the risk path), only the id, source URL and referrer are
            // tracked.
            ArticleTracker.trackRiskRead(id, sourceUrl, refererPageName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookmarkEvent(BookmarkEvent event) {
        if (event == null) {
            return;
        }

        // Ignores bookmark events for other content types or other ids.
        if (!event.matches("Post", id)) {
            return;
        }

        if (article != null && article.getScopes() != null) {
            article.getScopes().setBookmarked(event.getBookmarked());
            // Adjusts the count by one. For example, 7 becomes 8 on bookmarking or 6 on removal.
            int bookmarkedCount = article.getBookmarkes_count() + (event.getBookmarked() ? 1 : -1);
            article.setBookmarkes_count(bookmarkedCount);
            viewModel.updateArticle(article);
        }
    }

    @Subscribe
    public void onUserFollowChange(OnUserFollowChangeEvent event) {
        // Failed follow changes leave the ViewModel as it is. Without a threadMode, this runs on
        // the posting thread.
        if (!event.isSuccess) {
            return;
        }
        viewModel.updateFollowState(event.getMemberId(), event.isFollowing);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNewsDetailSettingPanel(ShowNewsDetailSettingPanelEvent event) {
        showSettingPanel();
    }

    private void showSettingPanel() {
        // Full screen width and 390 dp high, anchored to the bottom. The chosen position becomes
        // the new font size index.
        TextSizePopuWindow pop = new TextSizePopuWindow(this, DensityUtils.getScreenWidth(this),
            DensityUtils.dp2px(390.0F));
        pop.setSizeListener(new TextSizePopuWindow.SizeListener() {
            @Override
            public void onSizeSelected(float cell, int postion) {
                changeFontSize2(postion);
            }
        });
        pop.setSelectedIndex(fontSizeIndex);
        pop.showAtLocation(bottomNavigationBar, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCommentTotalChanged(int total) {
        commentCount = total;
        updateBottomBar();
        // Load-more is enabled only while there is at least one comment.
        refreshLayout.setEnableLoadMore(total > 0);
    }

    private void showLoadError(boolean visible) {
        // Callers include WebView and ViewModel callbacks, so the views are changed on the UI
        // thread. visible is passed to DataErrorView.show as its last argument.
        ThreadUtils.runOnUiThread(() -> showLoadErrorNow(visible));
    }

    private void showLoadErrorNow(boolean visible) {
        progressBar1.setVisibility(View.GONE);
        getDataErrorView().show(false, null, getContext().getString(R.string.news_load_error), visible);
        skeletonHelper.hide();
        LbTrackerManager.trackClickWithContent("20012", 41, "加载失败，请刷新试试");
    }

    private void showNotExistAsync(boolean finishPage) {
        ThreadUtils.runOnUiThread(() -> showNewsNotExist(finishPage));
    }

    private void showNotFoundAsync() {
        ThreadUtils.runOnUiThread(this::showWebNotFound);
    }

    private void closeActivity() {
        finish();
    }

    private void navigateToNewsSlug() {
        RouterHelper routerHelper = RouterHelper.INSTANCE;
        routerHelper.setMainTab("slug_news");
        routerHelper.toMain();
    }

    private void bindPlayControls() {
        if (article == null) {
            return;
        }

        updateTranslateIcon();
        ivPlay.setOnClickListener(this::onPlayClick);
        lottiePlayView.setOnClickListener(this::onPauseClick);
        // Follows MediaPlaybackManager's global playing state, not whether this article is the one
        // playing.
        if (MediaPlaybackManager.getInstance().isPlaying()) {
            ivPlay.setVisibility(View.GONE);
            lottiePlayView.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.VISIBLE);
            lottiePlayView.setVisibility(View.GONE);
        }
    }

    private void performTextClick(View view) {
        if (article == null) {
            return;
        }
        UserProfileNavigator.open(getContext(), article.getAuthor());
    }

    private Unit openAuthorProfile() {
        if (article == null) {
            return Unit.INSTANCE;
        }
        final User user = article
            .getUser();
        // Prefers the article's user and falls back to its author. Unit is returned because the
        // Kotlin look-more listener expects it.
        final User uiUser = user == null ? article.getAuthor() : user;
        UserProfileNavigator.open(getContext(), uiUser);
        return Unit.INSTANCE;
    }

}
