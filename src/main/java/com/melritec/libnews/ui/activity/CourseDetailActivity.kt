/*
 * Shows one course: a 16:9 cover, the course page in a web view and an embedded comment fragment,
 * all inside a nested scroll view with a three-tab indicator. initViews starts loadCourseDetail on
 * the view model, which reports back through the ListRequestCallback methods. A successful refresh
 * loads the course URL, with cookies synced first when a user is logged in. When the page reaches
 * 100%, the web chrome client pushes font size and theme into the page, reads the "#chapters"
 * offset into scrollThreshold, and picks the bottom bar or the price layout. Programmatic scrolls
 * raise isAutoScrolling so the scroll listener leaves tabs alone, and EventBus stays registered
 * from onCreate to onDestroy.
 */
package com.melritec.libnews.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.melritec.android.mdcomment.export.inter.CommentInputView
import com.melritec.android.mdcomment.export.inter.CommentTotalListener
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView
import com.melritec.android.mdnews.export.api.MdNewsServiceProvider
import com.melritec.android.mdnews.export.entity.CourseShareEntity
import com.melritec.android.mdnews.export.service.MdNewsShareService
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dip
import com.melritec.common.mvvm.ListRequestCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.common.utils.ErrorCodeHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.WebHeaderManager
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.DeviceUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.ActCourseDetailBinding
import com.melritec.libnews.entity.College
import com.melritec.libnews.entity.CourseInfoDetail
import com.melritec.libnews.ui.newslive.NewsLiveHelper
import com.melritec.libnews.viewmodel.CollegeCourseViewModel
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import prefs.AppPreferences
import skin.support.SkinCompatManager
import payevent.PaySuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import webevent.WebPayEvent
import app.news.NewsActionListener
import unnamed.setVisible
import kotlin.jvm.JvmField

@SuppressLint("NotifyDataSetChanged")
@Route(path = "/college/course/detail")
class CourseDetailActivity : MBaseActivity<ActCourseDetailBinding>(), ListRequestCallback,
    ShareDialogListener, NewsActionListener,
    CommentTotalListener {


    /**
     * Progress bar stages: 20 when a refresh request starts, 40 once the detail has arrived, then
     * web load progress spread over 40 to 100.
     */
    companion object {
        private const val PROGRESS_MIN = 0
        private const val PROGRESS_LOADING = 20
        private const val PROGRESS_LOADED = 40

        /**
         * Puts only courseId in the intent, so toComment stays false and no comment jump happens;
         * a null context starts nothing.
         */
        fun start(context: Context?, courseId: String) {
            context?.startActivity(Intent(context, CourseDetailActivity::class.java).apply {
                putExtra("courseId", courseId)
            })
        }
    }

    /**
     * Keys the detail request, the page URL, the comment fragment, the price view and tracking; it
     * is empty when the extra is missing.
     */
    @Autowired(name = "courseId")
    @JvmField
    var courseId = ""

    /**
     * One-shot request to scroll to comments after the first full page load;
     * goToCommentIfRequested clears it.
     */
    @Autowired(name = "to_comment")
    @JvmField
    var toComment = false

    /**
     * Pixel offset of "#chapters" inside the page, below which the first tab is selected. While it
     * is 0, scrollY 0 already falls in the second tab's range.
     */
    internal var scrollThreshold = 0

    /**
     * Font size index read in initWebView, sent both in the user agent and to the page's
     * changeFontSize.
     */
    private var fontSize: Int = 0

    private var pageLoaded = false

    /**
     * True for 500 ms after each programmatic scroll, so the scroll listener does not flip tabs or
     * the bottom menu mid-animation.
     */
    private var isAutoScrolling = false

    /**
     * Set only when the routed fragment implements CommentInputView; otherwise every ?. call on it
     * does nothing.
     */
    private var commentFragment: CommentInputView? = null

    /**
     * The first access registers this activity as the request callback, so that happens before any
     * request is issued through viewModel().
     */
    private val viewModelDelegate = lazy {
        (getActivityViewModel(CollegeCourseViewModel::class.java) as CollegeCourseViewModel).also {
            it.setRequestCallback(this)
        }
    }
    private fun viewModel() = viewModelDelegate.value

    override fun getLayoutId(): Int = R.layout.act_course_detail

    /**
     * Appends "lbTextSize/<index>" to the user agent, so index 2 adds " lbTextSize/2", and
     * registers LBJsApi. WRAP_CONTENT height lets the web view grow to the page height, leaving
     * the scrolling to the NestedScrollView.
     */
    private fun initWebView() {
        WebViewUtils.initSettings(mBinding.webView)
        mBinding.webView.settings.userAgentString = String.format(
            "%s %s%d",
            mBinding.webView.settings.userAgentString,
            "lbTextSize/",
            AppPreferences.getFontSizeIndex(0).also {
                fontSize = it
                LogUtils.i("newsTextSize", "$fontSize")
            }
        )
        WebViewUtils.registerJsApi(
            this,
            mBinding.webView,
            LBJsApi::class.java
        )
        mBinding.webView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Each time progress hits 100, content is revealed and the web view's history is
                // cleared so no back stack remains from the load.
                if (newProgress == 100) {
                    pageLoaded = true

                    mBinding.refreshLayout.visibility = View.VISIBLE
                    mBinding.progressBar.visibility = View.GONE
                    mBinding.webView.clearHistory()
                    mBinding.webView.evaluateJavascript(
                        String.format(
                            "javascript:changeFontSize(%d)",
                            fontSize
                        )
                    ) {

                    }
                    // Any non-empty current skin name counts as the dark theme.
                    val theme = if (!TextUtils.isEmpty(SkinCompatManager.getInstance().curSkinName)) {
                        "dark-theme"
                    } else {
                        "light-theme"
                    }
                    mBinding.webView.evaluateJavascript(
                        String.format(
                            "javascript:changeTheme(\"%s\")",
                            theme
                        )
                    ) {

                    }
                    // Reads the chapters offset 500 ms after load. The pending comment jump runs
                    // only inside that callback, so scrollThreshold is already set when it
                    // scrolls.
                    mBinding.webView.postDelayed({
                        queryScrollHeight { scrollHeight ->
                            scrollThreshold = scrollHeight
                            goToCommentIfRequested()
                        }
                    }, 500)
                    // A free or paid course shows the bottom bar; otherwise the price layout shows
                    // the coin price, 0 when the detail is absent.
                    if (viewModel().courseDetail().value?.freed == true || viewModel().courseDetail().value?.paid == true) {
                        mBinding.bottomBar.setVisible(true)
                        mBinding.priceLayout.setVisible(false)
                    } else {
                        mBinding.bottomBar.setVisible(false)
                        mBinding.priceLayout.setVisible(true)
                        mBinding.priceView.setData(viewModel().courseDetail().value?.coins ?: 0, courseId)
                        mBinding.priceView.showToast(false)
                    }
                } else {
                    // While loading, content is hidden and the bar shows progress. For example,
                    // newProgress 50 gives 40 + 0.5 × 60 = 70, and 0 gives 40.
                    mBinding.refreshLayout.visibility = View.GONE
                    mBinding.progressBar.visibility = View.VISIBLE
                    // 网页加载进度映射到 40~100 区间
                    mBinding.progressBar.progress =
                        (PROGRESS_LOADED + (newProgress.toFloat() / 100 * (100 - PROGRESS_LOADED))).toInt()
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Declines geolocation for the requesting origin without retaining the decision,
                // so the next request prompts again.
                callback?.invoke(origin, false, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }
    }

    /**
     * Page name reported to analytics for this screen.
     */
    override fun getSensorPageName(): String {
        return "lb_content_course_detail"
    }

    /**
     * Sets the cover to a 16:9 height from the screen width; a 1080 px width gives 607.5,
     * truncated to 607 px.
     */
    private fun adjustCoverHeight() {
        val coverHeight = ((DensityUtils.getScreenWidth(this)
            * 9.0f).div(
            16.0f
        ))
        val headerLayoutParams = mBinding.coverImage.layoutParams
        headerLayoutParams.height = coverHeight.toInt()
        mBinding.coverImage.layoutParams = headerLayoutParams
        mBinding.coverImage.postInvalidate()
    }

    /**
     * Does nothing until the detail has loaded. isTop is true from the top share button and false
     * from the bottom bar, and this activity receives the chosen platform through share().
     */
    private fun shareCourse(isTop: Boolean) {
        viewModel().courseDetail().value ?: return

        val courseInfoDetail = viewModel().courseDetail().value!!
        val service =
            MdNewsServiceProvider.instance.shareService().navigation() as MdNewsShareService
        service.shareCourse(
            this,
            CourseShareEntity(
                courseId,
                courseInfoDetail.title,
                courseInfoDetail.subtitle,
                courseInfoDetail.cover,
                courseInfoDetail.author_id,
                isTop = isTop,
                listener = this
            )
        )
    }

    /**
     * Clears the flag before scrolling, so later page loads, such as after refreshData, do not
     * jump to comments again.
     */
    internal fun goToCommentIfRequested() {
        if (!toComment) {
            return
        }
        toComment = false
        goToComment()
        LbTrackerManager.trackClick("20052", 3)
    }

    /**
     * Asks the page whether it exposes getDomScrollHeight; a JSONException reports 0 to the
     * callback.
     */
    private fun queryScrollHeight(callback: (Int) -> Unit) {
        try {
            mBinding.webView.hasJavascriptMethod("getDomScrollHeight") { onHasScrollMethod(callback, it) }
        } catch (e: JSONException) {
            callback(0)
            e.printStackTrace()
        }

    }

    /**
     * Without the JS method, or with a null response or no "data" object, the callback gets 0.
     * Otherwise "data.value" is read as dp and converted to px, so 300 at density 3 gives 900; a
     * missing value is read as 0.
     */
    private fun onHasScrollMethod(callback: (Int) -> Unit, hasMethod: Boolean) {
        if (!hasMethod) {
            callback(0)
        } else {
            mBinding.webView.callHandler("getDomScrollHeight", arrayOf("#chapters")) {
                val obj = it as JSONObject?
                if (obj != null) {
                    val json = obj.optJSONObject("data")
                    if (json != null) {
                        callback(DensityUtils.dp2px(json.optInt("value").toFloat()))
                    } else {
                        callback(0)
                    }
                } else {
                    callback(0)
                }

            }
        }
    }

    /**
     * The error view appears only if content was never shown, so a failed refresh keeps visible
     * content. For code 1911120 a fixed resource message replaces the server message and the
     * screen closes after 3000 ms.
     */
    override fun requestFailure(isRefresh: Boolean, code: Int?, message: String?) {
        mBinding.progressBar.visibility = View.GONE
        if (mBinding.refreshLayout.visibility != View.VISIBLE) {
            mBinding.errorView.show(false)
        }
        if (isRefresh) {
            mBinding.refreshLayout.finishRefresh(false)
        } else {
            mBinding.refreshLayout.finishLoadMore(false)
        }
        if (code != 1911120) {
            ToastUtils.showToast(message)
        } else {
            ToastUtils.showToastRes(R.string.news_course_not_supported)
            ThreadUtils.main.postDelayed({ finishIfAlive() }, 3000)
        }
    }

    /**
     * The delayed close may run after the user has already left or the activity was destroyed.
     */
    private fun finishIfAlive() {
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    /**
     * Only refresh requests reset the error view and show the progress bar at 20.
     */
    override fun requestStart(isRefresh: Boolean) {
        if (isRefresh) {
            mBinding.errorView.visibility = View.GONE
            mBinding.progressBar.visibility = View.VISIBLE
            mBinding.progressBar.progress = PROGRESS_LOADING
        }
    }

    /**
     * Non-refresh successes do nothing here. A refresh sets progress to 40, hooks up the bottom
     * bar and loads the URL built from courseId.
     */
    override fun requestSuccess(isRefresh: Boolean, result: Any?) {
        if (isRefresh) {
            mBinding.progressBar.progress = PROGRESS_LOADED
            mBinding.bottomBar.setIBottomNavigationListener(this)
            loadCourseUrl(College.getCollegeCourseDetailUrl(courseId))

        }
    }

    /**
     * A logged-in user with a non-empty token gets cookies synced, then a load with headers
     * through TokenCallback. cacheKey is the device id plus the current millis, for example
     * "abc1700000000000", which is unique per load. Without a login, a plain load without headers
     * runs, and a null URL loads nothing.
     */
    private fun loadCourseUrl(loadUrl: String?) {
        val service: AccountService? =
            ServiceRouter.accountService()
        if (service != null && service.isLoggedIn() && !TextUtils.isEmpty(service.getToken())) {
            val cacheKey: String =
                DeviceUtils.getDeviceId() + System.currentTimeMillis()
            WebHeaderManager.instance
                .synchonizeCookieAndLoadUrl(TokenCallback(loadUrl, this, cacheKey), loadUrl)
        } else {
            if (null != loadUrl) {
                JSHookAop.loadUrl(mBinding.webView, loadUrl)
                mBinding.webView.loadUrl(loadUrl)
            }
        }
    }

    /**
     * Holds the URL and the cache key for one load. The headers come from WebHeaderManager under
     * cacheKey rather than from the token argument.
     */
    class TokenCallback(private val url: String?, private val activity: CourseDetailActivity, private val cacheKey: String?) : WebHeaderManager.SessionTokenCallback {

        override fun getToken(token: String) {
            if (null != url) {
                val header = WebHeaderManager.instance.getHeader(cacheKey.orEmpty())
                JSHookAop.loadUrl(activity.mBinding.webView, url, header)
                activity.mBinding.webView.loadUrl(url, header)
            }
        }

        /**
         * ErrorCodeHelper decides what to do. If it runs the block, the sync is retried with this
         * same callback, reusing the URL and the cache key.
         */
        override fun onError(code: Int, message: String) {
            ErrorCodeHelper.instance.handleError(code, activity) {
                WebHeaderManager.instance.synchonizeCookieAndLoadUrl(this, url)
            }
        }
    }

    override fun initParams() {
        courseId = getStringExtra("courseId") ?: ""
        toComment = getBooleanExtra("to_comment") ?: false
    }

    /**
     * Detail updates reload the cover; praise state and count feed the bottom bar.
     */
    override fun initObserver() {
        viewModel().praiseState().observe(this) { showPraiseState(it) }
        viewModel().courseDetail().observe(this) { loadCover(it) }
        viewModel().praiseNum().observe(this) { showPraiseNum(it) }
    }

    override fun initDataBinding() {
        mBinding.setActivity(this)
    }

    /**
     * The comment fragment and the web view are set up before loadCourseDetail, the last call, so
     * the success path loads the URL into a configured web view.
     */
    override fun initViews() {
        mBinding.titleText.text = getString(R.string.college_course_detail_title)
        mBinding.backButton.setOnClickListener { onBackPressed() }
        mBinding.shareButton.setOnClickListener { shareCourse(true) }
        adjustCoverHeight()
        mBinding.bottomBar.setCommentVisiable(true)
        mBinding.bottomBar.setBackVisiable(false)
        mBinding.bottomBar.setShareVisiable(false)
        mBinding.bottomBar.setFavoriteVisible(false)
        mBinding.tabIndicator.setPagerAdapter(resources.getStringArray(R.array.college_course_indicator))
        // Tab 0 jumps to the top, tab 1 re-queries the chapters offset and animates there, and tab
        // 2 animates to the comments.
        mBinding.tabIndicator.setOnTabTouchListener { index, _ ->
            when (index) {
                0 -> {
                    goToMainText()
                    LbTrackerManager.trackClick("20052", 1)
                }
                1 -> {
                    queryScrollHeight { position ->
                        scrollThreshold = position
                        scrollToOffset(position)
                    }
                    LbTrackerManager.trackClick("20052", 2)
                }
                2 -> {
                    goToComment()
                    LbTrackerManager.trackClick("20052", 3)
                }
            }
        }
        // Past 50 dp the bottom bar shows its main menu. Tabs follow the ranges: with threshold
        // 900 and comments at y 3000, scrollY 500 selects tab 0, 900 to 2999 selects tab 1, and
        // 3000 or more selects tab 2.
        mBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (!isAutoScrolling) {
                if (scrollY >= DensityUtils.dp2px(50f)) {
                    mBinding.bottomBar.showMainMenu(true)
                } else {
                    mBinding.bottomBar.showMainMenu(false)
                }
                when {
                    scrollY < scrollThreshold -> {
                        mBinding.tabIndicator.setCurrentItem(0)
                    }
                    scrollY in scrollThreshold..(mBinding.commentContainer.y.toInt() - 1) -> {
                        mBinding.tabIndicator.setCurrentItem(1)
                    }
                    scrollY >= mBinding.commentContainer.y.toInt() -> {
                        mBinding.tabIndicator.setCurrentItem(2)
                    }
                }
            }
        })

        // Tapping the error view re-requests the detail and refreshes the comment fragment.
        mBinding.errorView.setOnErrorClickListener { refreshData() }
        addCommentFragment()
        initWebView()
        TaskShareBubbleView.showAt(mBinding.shareButton, dip(8).toInt(), 0, -dip(6).toInt())
        viewModel().loadCourseDetail(courseId)
    }

    /**
     * The target is the web view's y in the scroll content plus the page offset; web view y 600
     * plus 900 gives 1500. The flag is cleared by a separate 500 ms post, not by the animation's
     * end.
     */
    private fun scrollToOffset(offset: Int) {
        isAutoScrolling = true
        val finalY = mBinding.webView.y.toInt() + offset
        val animator =
            ObjectAnimator.ofInt(mBinding.scrollView, "scrollY", mBinding.scrollView.scrollY, finalY)
        animator.duration = 500
        animator.start()
        ThreadUtils.main.postDelayed({ isAutoScrolling = false }, 500)
    }

    /**
     * Expands the app bar and jumps to the top without animation.
     */
    override fun goToMainText() {
        isAutoScrolling = true
        mBinding.appBarLayout.setExpanded(true)
        mBinding.scrollView.scrollTo(0, 0)
        ThreadUtils.main.postDelayed({ isAutoScrolling = false }, 500)
    }

    /**
     * Collapses the app bar with animation while the scroll animates to the comment container's y.
     */
    override fun goToComment() {
        isAutoScrolling = true
        mBinding.appBarLayout.setExpanded(false, true)
        val finalY = mBinding.commentContainer.y.toInt()
        val animator =
            ObjectAnimator.ofInt(mBinding.scrollView, "scrollY", mBinding.scrollView.scrollY, finalY)
        animator.duration = 500
        animator.start()
        ThreadUtils.main.postDelayed({ isAutoScrolling = false }, 500)
    }

    override fun dismiss() {
    }

    /**
     * Shows the comment input even before the detail loads; only the tracking needs the detail.
     */
    override fun clickCommentNavigate() {
        //底部评论点击回调
        commentFragment?.showInput()
        viewModel().courseDetail().value ?: return
        ArticleTracker.trackAction(
            courseId,
            viewModel().courseDetail().value?.title ?: "", "回复"
        )
    }

    /**
     * Opens the course payment page only when this activity is on top, the event type is "course"
     * and the detail has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun webPay(eventData: WebPayEvent?) {
        if (eventData != null) {
            if (NewsLiveHelper.instance.isTopActivity(this, localClassName)) {
                if (eventData.type == "course" && viewModel().courseDetail().value != null) {
                    UrlRouter.open(CommonConst.Urls.COURSE_PAY)
                }
            }
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. refreshData reloads
     * the detail, which reloads the page, and at 100% the paid state then hides the price layout.
     * The confirmation dialog appears only when this activity is on top.
     */
    @Subscribe
    fun onRewardPaySuccess(event: PaySuccessEvent) {
        if (event.isSuccess()) {
            refreshData()
            if (NewsLiveHelper.instance.isTopActivity(this, localClassName)) {
                CommonDialog.newInstance(
                    context.getString(R.string.college_buy_sucess),
                    String.format(
                        context.getString(R.string.college_buy_sucess_desc),
                        viewModel().courseDetail().value?.title
                    )
                )
                    .also {
                        it.setRightBtn(R.string.common_i_know) { _ ->
                            it.dismiss()
                        }
                    }.show(context)
            }
        }
    }

    /**
     * Ignored until the detail loads; praise is sent through the view model, whose observers
     * update the bottom bar.
     */
    override fun clickPhraise(view: View, isPraise: Boolean) {
        viewModel().courseDetail().value ?: return
        viewModel().praise(courseId)
        ArticleTracker.trackAction(
            courseId,
            viewModel().courseDetail().value?.title, "点赞"
        )
    }

    /**
     * Bottom bar share passes isTop false; the action is tracked even when sharing was skipped for
     * a missing detail.
     */
    override fun clickShare() {
        shareCourse(false)
        ArticleTracker.trackAction(
            courseId,
            viewModel().courseDetail().value?.title, "分享"
        )
    }


    /**
     * Called back with the platform the user picked, only for tracking.
     */
    override fun share(platform: String?) {
        LbTrackerManager.trackEvent("20052", 1004, platform)
    }


    /**
     * Reapplies the current skin to the web view content after the base skin change.
     */
    override fun applySkin() {
        super.applySkin()
        WebViewUtils.applySkin(mBinding?.webView)
    }

    /**
     * Starts the full refresh path again (requestStart, requestSuccess, URL load) and signals
     * onHide to the comment fragment.
     */
    fun refreshData() {
        viewModel().loadCourseDetail(courseId)
        commentFragment?.onHide()
    }

    /**
     * Fetches the comment fragment routed for type "Course" and this course id.
     * commitAllowingStateLoss keeps the commit from throwing after the state has been saved.
     */
    private fun addCommentFragment() {
        val commentInputFragment =
            ServiceRouter.commentFragment("Course", courseId)
                .navigation(this) as Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_comment_fragment, commentInputFragment, "commentFragment")
            .commitAllowingStateLoss()
        if (commentInputFragment is CommentInputView) {
            commentFragment = commentInputFragment
            commentInputFragment.setCommentTotalListener(this)
        }
    }

    /**
     * A null detail leaves the cover unchanged; otherwise Glide loads the cover with a
     * placeholder.
     */
    private fun loadCover(courseInfoDetail: CourseInfoDetail?) {
        courseInfoDetail?.apply {
            Glide.with(this@CourseDetailActivity)
                .load(cover)
                .placeholder(R.mipmap.common_placeholder_head)
                .into(mBinding.coverImage)
        }
    }

    private fun showPraiseNum(praiseNum: Int?) {
        mBinding.bottomBar.praiseNum = praiseNum!!

    }

    /**
     * A null praise state leaves the bottom bar as it is.
     */
    private fun showPraiseState(praise: Boolean?) {
        praise?.run {
            mBinding.bottomBar.isPraise = this
        }
    }


    /**
     * Signals onShow to the comment fragment, if one was attached.
     */
    fun loadData() {
        commentFragment?.onShow()
    }


    /**
     * Shows the comment count; load-more stays disabled while the total is 0.
     */
    override fun onCommentTotalChanged(total: Int) {
        mBinding.bottomBar.commentNum = total
        mBinding.refreshLayout.setEnableLoadMore(total > 0)
    }

    /**
     * Registration pairs with the unregister in onDestroy; tracking of the page starts here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LbTrackerManager.trackPageStart("20052")
        EventBus.getDefault().register(this)
    }

    override fun onNaviToComment() {
        goToComment()
    }

    /**
     * Closes the refresh header, marking no more data when the caller says so.
     */
    override fun onRefreshFinished(noMoreData: Boolean) {
        if (noMoreData) {
            mBinding.refreshLayout.finishRefreshWithNoMoreData()
        } else {
            mBinding.refreshLayout.finishRefresh(true)
        }
    }

    /**
     * Closes the load-more footer, records whether more data exists, and scrolls the content up by
     * 100 px.
     */
    override fun onLoadMoreFinished(noMoreData: Boolean) {
        mBinding.refreshLayout.finishLoadMore(true)
        mBinding.refreshLayout.setNoMoreData(noMoreData)
        mBinding.scrollView.scrollBy(0, -100)
    }

    override fun requestCancel(isRefresh: Boolean, errorCode: String?) {
        super.requestCancel(isRefresh, errorCode)
    }

    /**
     * Ends page tracking, stops event delivery and destroys the web view before the base class
     * tears down.
     */
    override fun onDestroy() {
        LbTrackerManager.trackPageEnd("20052")
        EventBus.getDefault().unregister(this)
        if (null != mBinding.webView) {
            mBinding.webView.destroy()
        }
        super.onDestroy()
    }
}
