/*
 * Shows one course chapter: chapter data is fetched through the view model, its lock, price,
 * featured-course and next-chapter state is bound to native views, and the chapter body is then
 * loaded into a WebView under those views, with a routed comment fragment below. Loading runs in a
 * fixed order: initViews calls loadChapter, requestStart sets the progress bar to 20,
 * requestSuccess sets it to 40 and loads the page URL, and the WebChromeClient fills the remaining
 * 60 until the page reaches 100. At that point the font size and theme are sent to the page, and a
 * pending jump to comments may run. Praise, share, comment and bookmark actions come in from
 * several listener interfaces and EventBus events, and all of them read the same chapterInfo
 * LiveData value and chapterId.
 */
package com.melritec.libnews.ui.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import news.IBottomNavigationListener
import app.news.NewsActionListener
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.inter.CommentInputView
import com.melritec.android.mdcomment.export.inter.CommentTotalListener
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView
import com.melritec.android.mdnews.export.api.MdNewsServiceProvider
import com.melritec.android.mdnews.export.entity.CourseShareEntity
import com.melritec.android.mdnews.export.service.MdNewsShareService
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.mvvm.ListRequestCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.common.utils.ErrorCodeHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.webview.ReadModeController
import com.melritec.common.utils.webview.WebViewController
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.WebHeaderManager
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.BitmapUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.DeviceUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.ActCourseContentDetailBinding
import com.melritec.libnews.entity.College
import com.melritec.libnews.entity.CourseChapterInfo
import com.melritec.libnews.ui.newslive.NewsLiveHelper
import com.melritec.libnews.utils.ReportHelper
import com.melritec.libnews.viewmodel.CollegeContentViewModel
import prefs.AppPreferences
import payevent.PaySuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import bookmark.BookmarkEvent
import webevent.WebPayEvent
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

/**
 * 课程章节详情
 */
@Route(path = "/college/course/chapter/detail")
class CourseContentDetailActivity : MBaseActivity<ActCourseContentDetailBinding>(), ListRequestCallback, ShareDialogListener, IBottomNavigationListener, NewsActionListener, CommentTotalListener {


    /**
     * ARouter fills this from the "chapterId" extra, and initParams reads it again. It keys the
     * chapter request, the comment fragment, praise, bookmark matching and the page URL;
     * shareCourse does nothing while it is empty.
     */
    @JvmField
    @Autowired(name = "chapterId")
    var chapterId: String = ""

    /**
     * When true, the page scrolls to the comment area once, after the web page finishes loading;
     * handlePendingComment clears it so the jump does not repeat.
     */
    @JvmField
    @Autowired(name  = "to_comment")
    var toComment = false

    /**
     * Activity-scoped view model, created on first access. It registers this activity as its
     * ListRequestCallback, so request progress comes back through requestStart, requestSuccess and
     * requestFailure.
     */
    private val viewModel by lazy {
        getActivityViewModel(CollegeContentViewModel::class.java).apply {
            setRequestCallback(this@CourseContentDetailActivity)
        }
    }
    /**
     * Takes over the WebView's fullscreen custom view inside clMain in onShowCustomView and hands
     * it back in onHideCustomView.
     */
    private val fullscreenHelper: WebViewController by lazy {
        ReadModeController(this@CourseContentDetailActivity, mBinding.clMain)
    }
    /**
     * Font size index read from AppPreferences in setupWebView, default 0; it goes into the user
     * agent and is passed to changeFontSize once the page reaches 100.
     */
    private var textSize: Int = 0
    private var pageLoaded = false
    /**
     * Set only when the routed fragment implements CommentInputView; while it is null, every call
     * made through it is skipped.
     */
    private var commentFragment: CommentInputView? = null
    /**
     * Frame taken from the chapter's video URL on a background thread, for type 2 chapters only.
     */
    private var videoCover: Bitmap? = null
    /**
     * Set to false by bindChapterInfo for type 1 and to true for type 2; other types leave the
     * previous value. It selects the "type" tracking value and the featured view's mode.
     */
    private var isVideo = false

    override fun getSensorPageName(): String = "lb_content_course_chapter_detail"

    override fun initDataBinding() {
        mBinding.setActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_course_content_detail
    }

    /**
     * Missing extras fall back to "" and false. launch() puts only chapterId, so a chapter opened
     * through launch never jumps to comments.
     */
    override fun initParams() {
        chapterId = getStringExtra("chapterId") ?: ""
        toComment = getBooleanExtra("to_comment") ?: false
    }

    override fun initViews() {
        mBinding.tvTitle.text = getString(R.string.college_course_chapter_detail_title)
        mBinding.reportButton.setOnClickListener { onReportClick(it) }
        // The share button opens the course share image with the chapter's current bookmarked flag
        // and isTop set to true.
        mBinding.shareButton.setOnClickListener { onBookmarkClick(it) }

        val abbr = resources.getString(R.string.entity_name_abbr)

        mBinding.tvCopyright.text = resources.getString(R.string.common_copyright_content)
        mBinding.bottomNavigation.setIBottomNavigationListener(this)
        mBinding.bottomNavigation.setCommentVisiable(true)
        mBinding.bottomNavigation.setBackVisiable(false)
        mBinding.bottomNavigation.setShareVisiable(false)
        mBinding.bottomNavigation.setFavoriteVisible(false)
        // Scroll offsets are forwarded to onScrollChanged, which switches the bottom navigation's
        // main menu.
        mBinding.scrollView.setOnScrollChangeListener({ v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        setupWebView()
        mBinding.nextChapterLayout.setOnClickListener { onNextChapterClick(it) }
        mBinding.chapterActionBar.setActionListener(this)
        mBinding.errorView.setOnErrorClickListener { onErrorRetry() }
        // The comment fragment is keyed by chapterId, so initParams must already have run at this
        // point.
        addCommentFragment()
        // Offsets are given in dp and converted to pixels: 8 dp on the x axis, -6 dp on the y
        // axis.
        TaskShareBubbleView.showAt(mBinding.shareButton, 8.dp().toInt(), 0, -6.dp().toInt())

        // Starts the chapter request; results come back through the request callbacks and the
        // chapterInfo observer.
        viewModel.loadChapter(chapterId)
    }

    /**
     * Only asks the comment fragment to show; nothing happens when it is null.
     */
    fun loadData() {
        commentFragment?.onShow()
    }

    /**
     * Each LiveData is observed with this activity as lifecycle owner, so binding happens only
     * while the activity is active.
     */
    override fun initObserver() {
        viewModel.praised().observe(this) { isPraised ->
            bindPraise(isPraised)
        }
        viewModel.praiseCount().observe(this) {
            bindPraiseNum(it)
        }
        viewModel.chapterInfo().observe(this) {
            bindChapterInfo(it)
        }
    }

    /**
     * Routes to a comment fragment for type "Chapter" and puts it in fl_comment_fragment,
     * replacing any earlier one under the same tag. commitAllowingStateLoss lets the commit go
     * through even after state has been saved.
     */
    private fun addCommentFragment() {
        val commentFragment = ServiceRouter.instance.commentFragment("Chapter", chapterId)
                .navigation(this) as Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_comment_fragment, commentFragment, "commentFragment")
            .commitAllowingStateLoss()
        if (commentFragment is CommentInputView) {
            this.commentFragment = commentFragment
            commentFragment.setCommentTotalListener(this)
        }
    }

    /**
     * Chooses between a locked overlay, a buy bar or neither. Example: a type 1 chapter with
     * freed=false, locked=true and paid=false sets isPaidOrBuy to true, so lockedPriceView shows.
     * With freed=true both are hidden. With freed, locked and paid all false, buyPriceView shows
     * instead.
     */
    private fun bindChapterInfo(info: CourseChapterInfo?) {
        var isPaidOrBuy = false
        if (info?.type == 1) {
            isVideo = false
            // case1 文章
            isPaidOrBuy = when {
                // 完全免
                info.freed == true -> false
                // 锁定且未购买
                info.locked == true -> info.paid != true
                else -> false
            }
            // Price falls back to 0 coins when coins is null. Background alpha 210 of 255 leaves
            // the overlay partly see-through.
            with(mBinding.lockedPriceView) {
                setData(info.coins ?: 0, info.course_id)
                this@with.setVisible(isPaidOrBuy)
                showToast(true,R.string.college_buy_course_toast_short)
                background.alpha = 210
            }
        } else if (info?.type == 2) {
            // case2 视频
            isVideo = true
            // 隐藏层
            mBinding.lockedPriceView.setVisible(false)
        }

        // case3
        if (info?.freed == false && info.locked == false && info.paid == false && !isPaidOrBuy) {
            // Reached only when freed, locked and paid are each exactly false; a null in any of
            // them hides the buy bar, because a null never equals false.
            mBinding.buyPriceView.setVisible(true)
            mBinding.buyPriceView.apply {
                setData(info.coins ?: 0, info.course_id)
                showToast(true)
            }
            mBinding.lockedPriceView.background.alpha = 210
        } else {
            mBinding.buyPriceView.setVisible(false)
        }
        // The featured row appears only for a non-empty list and shows at most the first three
        // courses.
        if (info != null && (info.featured_courses?.size ?: 0) > 0) {
            mBinding.featuredView.visibility = View.VISIBLE
            mBinding.featuredView.setFeaturedCourses(info.featured_courses!!.take(3),isVideo); //最多3个
            mBinding.featuredView.requestLayout()
        }
        // With no next chapter, both the header and the row are hidden; otherwise the title, lock
        // icon, description and type icon are filled in.
        val next = info?.next
        if (next == null) {
            mBinding.nextChapterHeader.visibility = View.GONE
            mBinding.nextChapterLayout.visibility = View.GONE
        } else {
            mBinding.nextChapterHeader.visibility = View.VISIBLE
            mBinding.nextChapterLayout.visibility = View.VISIBLE
            mBinding.tvChapterNextTitle.text = next.title
            // The lock icon comes from skin resources and sits at the end side of the title; the
            // other branch clears it, so an unlocked chapter shows no stale icon.
            if (next.locked!!) {
                mBinding.tvChapterNextTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, SkinCompatResources.getDrawable(this, R.mipmap.icon_college_locked), null)
            } else {
                mBinding.tvChapterNextTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
            // Video chapters (type 2) show a fixed string; all other types show their own
            // description, or "" when it is null.
            if (next.type == 2) {
                mBinding.tvChapterNextDesc.text = getString(R.string.college_video_desc)
            } else {
                mBinding.tvChapterNextDesc.text = next.description ?: ""
            }
            mBinding.ivNextChapterType.setImageResource(if (next.type == 2) R.mipmap.course_chapter_type_video else R.mipmap.course_chapter_type_article)
        }

    }

    /**
     * A null value is ignored. The same state goes to both the action bar and the bottom
     * navigation, so the two stay in step.
     */
    private fun bindPraise(isPraised: Boolean?) {
        isPraised ?: return
        mBinding.chapterActionBar.isChapterPraise = isPraised
        mBinding.bottomNavigation.isPraise = isPraised
    }

    /**
     * Pushes one count to both praise displays.
     */
    private fun bindPraiseNum(count: Int?) {
        mBinding.chapterActionBar.praiseNumInt = count!!
        mBinding.bottomNavigation.praiseNum = count
    }


    private fun onReportClick(view: View) {
        ReportHelper.instance.report()
    }

    private fun onBookmarkClick(view: View) {
        (viewModel.chapterInfo().value as? CourseChapterInfo)?.let { info ->
            shareCourse(info.bookmarked, true)
        }
    }

    /**
     * The threshold is 50 dp in pixels; at density 3 that is 150 px. At or beyond it the main menu
     * is shown, and above it the menu is hidden.
     */
    private fun onScrollChanged(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY >= DensityUtils.dp2px(50f)) {
            mBinding.bottomNavigation.showMainMenu(true)
        } else {
            mBinding.bottomNavigation.showMainMenu(false)
        }
    }

    /**
     * 下一章
     */
    private fun onNextChapterClick(view: View) {
        (viewModel.chapterInfo().value as? CourseChapterInfo)?.let { info ->
            info.next?.let { next ->
                ServiceRouter.instance.chapterDetail(next.id).navigation(this)
                // The "type" parameter reflects the current chapter's isVideo, not the next
                // chapter's type; the event carries the next chapter's title.
                val params = HashMap<String, String>()
                params["type"] = if (isVideo) "\u89c6\u9891" else "\u56fe\u6587"
                LbTrackerManager.trackClick("20053", 4, next.title, params)
            }
        }
    }

    /**
     * Called by the comment fragment. Load-more is enabled only when there is at least one
     * comment: 0 disables it, and 1 or more enables it.
     */
    override fun onCommentTotalChanged(commentNum: Int) {
        mBinding.chapterActionBar.setCommentNumInt(commentNum)
        mBinding.bottomNavigation.commentNum = commentNum
        mBinding.refreshLayout.setEnableLoadMore(commentNum > 0)
    }

    /**
     * Reloads the chapter and hides the comment fragment through refreshData.
     */
    private fun onErrorRetry() {
        refreshData()
    }

    private fun setupWebView() {
        WebViewUtils.initSettings(mBinding.webView)
        // The user agent becomes the system string plus " lbTextSize/" and the index; index 2
        // gives "<system UA> lbTextSize/2". The same call stores the index in textSize.
        val systemUserAgent: String = mBinding.webView.getSettings().getUserAgentString()
        val customUserAgent = String.format("%s %s%d", systemUserAgent,
            "lbTextSize/", AppPreferences.getFontSizeIndex(0).also { textSize = it })
        LogUtils.i("newsTextSize",textSize.toString() + "")
        mBinding.webView.getSettings().setUserAgentString(customUserAgent)
        WebViewUtils.registerJsApi(this, mBinding.webView, LBJsApi::class.java)
        // WRAP_CONTENT height lets the WebView grow with its content inside the scroll view.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        mBinding.webView.setLayoutParams(params)
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // Every geolocation request is denied, and the false retain flag means the choice
                // is not remembered.
                callback?.invoke(origin, false, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onHideCustomView() {
                // 退出全屏
                fullscreenHelper.hideCustomView()
            }

            // Below 100, progress maps onto 40–100 of the bar: 0 gives 40, 50 gives 0.5 × 60 + 40
            // = 70, and 99 gives 99.4, shown as 99.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // defaultProcess 40 , loadingMaxProgress 100 loadingRatio 60%
                if (newProgress == 100) {
                    pageLoaded = true
                    mBinding.refreshLayout.visibility = View.VISIBLE
                    mBinding.progressBar.visibility = View.GONE
                    // Clears navigation history at full load, then sends the stored font size and
                    // the theme to page scripts.
                    mBinding.webView.clearHistory()
                    mBinding.webView.evaluateJavascript(String.format("javascript:changeFontSize(%d)", textSize)) { }
                    // The theme is dark when a skin name is set, and light when the name is empty
                    // or null.
                    val finalConfig: String = if (!TextUtils.isEmpty(SkinCompatManager.getInstance().curSkinName)) "dark-theme" else "light-theme"
                    mBinding.webView.evaluateJavascript(String.format("javascript:changeTheme(\"%s\")", finalConfig)) { }
                    // handlePendingComment runs 500 ms later on the WebView's handler.
                    mBinding.webView.postDelayed(Runnable { handlePendingComment() }, 500)
                } else {
                    mBinding.refreshLayout.visibility = View.GONE
                    mBinding.progressBar.visibility = View.VISIBLE
                    val value = 1.0f * newProgress / 100 * 60 + PROGRESS_LOADED
                    mBinding.progressBar.setProgress(value.toInt())
                }
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // 支持全屏播放
                val videoSize = Size(videoCover?.width ?: 0, videoCover?.height ?: 0)
                fullscreenHelper.showCustomView(view, callback)
            }
        }
    }

    /**
     * Consumes toComment once, so later loads do not scroll again.
     */
    private fun handlePendingComment() {
        if (toComment) {
            toComment = false
            goToComment()
        }
    }

    /**
     * For a logged-in user with a non-empty token, cookies are synchronized first and the URL is
     * loaded in getToken with headers looked up by cookieKey (device id followed by the current
     * millisecond time). On error, ErrorCodeHelper handles the code and then synchronizes again
     * with the same callback. Otherwise the URL loads as is; a null URL loads nothing.
     */
    private fun loadPageUrl(url: String?) {
        val accountService = ServiceRouter.instance.accountService()
        if (accountService?.isLoggedIn() == true && TextUtils.isEmpty(accountService.token).not()) {
            val cookieKey = DeviceUtils.getDeviceId() + System.currentTimeMillis()
            WebHeaderManager.instance.synchonizeCookieAndLoadUrl(object : WebHeaderManager.SessionTokenCallback {
                override fun getToken(token: String) {
                    url?.let { mBinding.webView.loadUrl(it, WebHeaderManager.instance.getHeader(cookieKey)) }
                }

                override fun onError(code: Int, message: String) {
                    ErrorCodeHelper.instance.handleError(code, this@CourseContentDetailActivity) {
                        WebHeaderManager.instance.synchonizeCookieAndLoadUrl(this, url)
                    }
                }
            }, url)
        } else {
            url?.let(mBinding.webView::loadUrl)
        }
    }

    /**
     * Runs on the main thread. It opens the course pay URL only when this activity is on top, the
     * event type is "course" and chapter info is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun webPay(eventData: WebPayEvent?) {
        // web 支付 完成
        if (eventData != null && NewsLiveHelper.instance.isTopActivity(this, localClassName)) {
            if ("course" == eventData.type && viewModel.chapterInfo().value != null) {
                UrlRouter.open(CommonConst.Urls.COURSE_PAY)
            }
        }
    }

    /**
     * Only a bookmark event for this chapter counts. The flag is changed on the current LiveData
     * value in place, so observers are not notified, but the next share reads the new flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookmarkEvent(event: BookmarkEvent?) {
        event?.let {
            if (it.matches("Chapter", chapterId)) {
                viewModel?.chapterInfo()?.value?.apply {
                    bookmarked = it.bookmarked
                }
            }
        }
    }


    /**
     * Only a refresh hides the error view and resets the bar to 20.
     */
    override fun requestStart(isRefresh: Boolean) {
        if (isRefresh) {
            mBinding.errorView.visibility = View.GONE
            mBinding.progressBar.visibility = View.VISIBLE
            mBinding.progressBar.setProgress(PROGRESS_REQUEST)
        }
    }

    /**
     * A refresh sets the bar to 40. For a video chapter with a non-empty URL it starts a
     * background frame grab, then loads the page URL built from the chapter type (1 when info is
     * null) and chapterId.
     */
    override fun requestSuccess(isRefresh: Boolean, result: Any?) {
        if (isRefresh) {
            mBinding.progressBar.setProgress(PROGRESS_LOADED)
            mBinding.bottomNavigation.setIBottomNavigationListener(this)
            val item = viewModel.chapterInfo().value
            if (item != null && item.type == 2 && !TextUtils.isEmpty(item.video_url)) {
                ThreadUtils.background.execute {
                    loadVideoCover(item)
                }
            }
            loadPageUrl(College.getCollegeCourseChapterUrl(item?.type ?: 1, chapterId))
        }
    }

    /**
     * Runs on a background thread and blocks it until the frame is extracted.
     */
    private fun loadVideoCover(info: CourseChapterInfo) {
        videoCover = BitmapUtils.getVideoFrame(info.video_url!!)
    }

    /**
     * The error view shows only while content is not yet visible. The refresh or load-more that
     * failed is finished as failed. Code 1911120 shows a fixed toast and closes the screen 3000 ms
     * later; any other code shows the server message.
     */
    override fun requestFailure(isRefresh: Boolean, code: Int?, message: String?) {
        mBinding.progressBar.visibility = View.GONE
        if (mBinding.refreshLayout.visibility != View.VISIBLE) mBinding.errorView.show(false)
        if (isRefresh) {
            mBinding.refreshLayout.finishRefresh(false)
        } else {
            mBinding.refreshLayout.finishLoadMore(false)
        }
        if (code != null && code == 1911120) {
            // 课程不支持
            ToastUtils.showToastRes(R.string.news_course_not_supported)
            ThreadUtils.mainThread.postDelayed({
                finishIfAlive()
            }, 3000)
        } else {
            ToastUtils.show(message)
        }
    }

    /**
     * Reloads the chapter, then hides the comment fragment.
     */
    fun refreshData() {
        viewModel.loadChapter(chapterId)
        commentFragment?.onHide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy; page-start tracking is paired with
        // page-end there.
        EventBus.getDefault().register(this)
        LbTrackerManager.trackPageStart("20053")
    }

    override fun onPause() {
        super.onPause()
        // The WebView pauses and resumes with the activity.
        mBinding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding.webView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        LbTrackerManager.trackPageEnd("20053")
        // The WebView is destroyed after the EventBus unregister and the page-end tracking.
        mBinding.webView.destroy()
    }

    override fun onLoadMoreFinished(isLastPage: Boolean) {
        mBinding.refreshLayout.finishLoadMore(true)
        mBinding.refreshLayout.setNoMoreData(isLastPage)
        // Moves the content up by 100 px after more items load.
        mBinding.scrollView.scrollBy(0, -100)
    }

    override fun onRefreshFinished(noMoreData: Boolean) {
        if (noMoreData) {
            mBinding.refreshLayout.finishRefreshWithNoMoreData()
        } else {
            mBinding.refreshLayout.finishRefresh(true)
        }
    }

    /**
     * Guards the delayed finish from requestFailure against an activity that is already finishing
     * or destroyed.
     */
    private fun finishIfAlive() {
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    override fun praiseClick(v: Any?) {
        // The new praise state and count arrive through the praised and praiseCount observers.
        viewModel.praise(chapterId)
    }

    override fun shareClick(v: Any?) {
        shareCourse(null, false)
    }

    /**
     * Needs a non-empty chapterId and loaded chapter info. It fetches the course detail by
     * course_id and stops on a null result; otherwise it shares the course image with course
     * fields, chapterId, chapter type, bookmark flag and isTop. The listener is this activity, so
     * share() receives the chosen platform.
     */
    private fun shareCourse(isBookmark: Boolean?, isTop: Boolean) {
        if (!TextUtils.isEmpty(chapterId)) {
            (viewModel.chapterInfo().value as? CourseChapterInfo)?.let { info ->
                viewModel.loadCourseDetail(info.course_id) {
                    it ?: return@loadCourseDetail
                    (MdNewsServiceProvider.instance.shareService().navigation() as MdNewsShareService)
                        .shareCourseAsImage(this, CourseShareEntity(it.id, it.title, it.subtitle, it.cover, it.author_id, chapterId, info.type, isBookmark = isBookmark, isTop = isTop, listener = this))
                }
            }

        }
    }

    /**
     * Both comment entry points open the input of the comment fragment.
     */
    override fun commentClick(v: Any?) {
        onCommentNavigate()
    }

    override fun clickCommentNavigate() {
        onCommentNavigate()
    }

    override fun dismiss() {
    }

    /**
     * Animates scrollY over 500 ms from the current position to commentContainer's y offset within
     * its parent.
     */
    override fun goToComment() {
        val animator = ObjectAnimator.ofInt(mBinding.scrollView, "scrollY",
            mBinding.scrollView.getScrollY(), mBinding.commentContainer.y.toInt())
        animator.setDuration(500).start()
    }

    override fun clickShare() {
        shareCourse(null, false)
    }

    /**
     * Tracks the chosen share platform with the chapter's text-or-video type.
     */
    override fun share(platform: String?) {
        val params = HashMap<String, String>()
        params["type"] = if (isVideo) "\u89c6\u9891" else "\u56fe\u6587"
        LbTrackerManager.trackClick("20053", 1004, platform, params)
    }

    override fun requestCancel(isRefresh: Boolean, msg: String?) {
        super.requestCancel(isRefresh, msg)
    }

    /**
     * Returns early when no chapter is loaded. The isPraise argument is not used; praise goes to
     * the view model and the chapter title is tracked.
     */
    override fun clickPhraise(v: View, isPraise: Boolean) {
        if (viewModel.chapterInfo().value == null) return
        viewModel.praise(chapterId)
        val params = HashMap<String, String>()
        params["type"] = if (isVideo) "\u89c6\u9891" else "\u56fe\u6587"
        LbTrackerManager.trackClick("20053", 7, (viewModel.chapterInfo().value as CourseChapterInfo?)!!.title, params)

    }

    override fun goToMainText() {
        // Jumps back to the top of the chapter content.
        mBinding.scrollView.scrollTo(0, 0)
    }

    private fun onCommentNavigate() {
        commentFragment?.showInput()
    }

    override fun onNaviToComment() {
        goToComment()
    }

    override fun applySkin() {
        super.applySkin()
        // Reapplies the current skin to the WebView as well.
        WebViewUtils.applySkin(mBinding?.webView)
    }

    private fun onDialogConfirm(dialog: CommonDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Progress stages: 20 when the request starts, 40 once chapter data arrives; the WebView fills
     * the rest. PROGRESS_INIT is not referenced.
     */
    companion object {
        private const val PROGRESS_INIT = 0
        private const val PROGRESS_REQUEST = 20
        private const val PROGRESS_LOADED = 40
        /**
         * Only chapterId is passed. With a null context the intent is built but nothing starts.
         */
        fun launch(context: Context?, chapterId: String) {
            val intent = Intent(context, CourseContentDetailActivity::class.java)
            intent.putExtra("chapterId", chapterId)
            context?.startActivity(intent)
        }
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread. A successful payment reloads
     * the chapter, and when this activity is on top it shows a confirmation dialog with a single
     * button.
     */
    @Subscribe
    fun onRewardPaySuccess(event: PaySuccessEvent) {
        if (event.isSuccess()) {
            refreshData()
            if (NewsLiveHelper.instance.isTopActivity(this, localClassName)) {
                // The second let also runs when there is no chapter info, so the title falls back
                // to the course detail's title and then to "".
                val courseTitle = viewModel.chapterInfo().value?.let { (it as CourseChapterInfo).course_title }.let {
                    if (TextUtils.isEmpty(it)) {
                        viewModel.courseDetail()?.title ?: ""
                    } else {
                        it
                    }
                }
                val sucessDesc = String.format(context.getString(R.string.college_buy_sucess_desc), courseTitle)
                CommonDialog.newInstance(context.getString(R.string.college_buy_sucess), sucessDesc).apply {
                    // 只需要确认按钮
                    setRightBtn(R.string.common_i_know) {
                        onDialogConfirm(this, it)
                    }
                }.show(context)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape switches the window to fullscreen, portrait forces it out again; other
        // orientations change nothing.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }
}
