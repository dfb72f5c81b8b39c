/*
 * Shows a one-time onboarding pager whose first page is a bundled, per-language splash video and
 * whose later pages are startup banners fetched from a quote API. The root view's first layout
 * sizes the pager and calls initBannerViews, which calls loadData, which calls showGuide. That
 * first showGuide call shows the video page alone and requests the banners. Each banner is
 * downloaded into the cache directory, and a second showGuide call runs once every file is ready.
 * GuidePageEvent messages then advance the pager, and the isBack flag makes download callbacks
 * that arrive after leaving do nothing.
 */
package com.melritec.account.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.timing.QuoteApiWrapper
import appcontext.AppContextHolder
import eventbus.EventBusRegistry
import callback.FileCallback
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivitySplashGuideBinding
import com.melritec.account.mvp.ui.adapter.BannerFragment
import com.melritec.account.mvp.ui.adapter.BannerViewHolder
import com.melritec.account.mvp.ui.adapter.FragmentBannerAdapter
import com.melritec.account.mvp.ui.adapter.GuideBanner
import com.melritec.account.mvp.ui.adapter.GuidePageEvent
import com.melritec.common.DataCache
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.Banner
import com.melritec.common.global.entity.BannerResultBean
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.CacheUtils
import com.melritec.common.utils.upgrade.downloader.Downloader
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.BitmapUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.ValidationUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import appevent.ActivityClearEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.AppPreferences
import unnamed.throttleClick
import java.io.File
import kotlin.math.abs

@Route(path = "/account/splashGuide")
class SplashGuideActivity : MBaseActivity<AccountActivitySplashGuideBinding>() {

    /**
     * Holds the copied asset video and the downloaded banners; banner files are named by their
     * index, so each run reuses the same names.
     */
    private val mSplashVideoDir = ValidationUtils.getCacheDir(AppContextHolder.getContext(), "splashVideo", false)

    private val bannerKey = "banner_startup_account_open"

    /**
     * All four keys map to the same asset name; loadData falls back to the "en" entry when the
     * current language is not a key.
     */
    private val videoNames = linkedMapOf(
        "en" to "splash_guide_video.mp4",
        "zh-CN" to "splash_guide_video.mp4",
        "zh-HK" to "splash_guide_video.mp4",
        "auto" to "splash_guide_video.mp4"
    )

    /**
     * The same adapter serves both showGuide calls; setBanners replaces its pages each time.
     */
    private val adapter by lazy { FragmentBannerAdapter(supportFragmentManager, arrayListOf()) }

    /**
     * Set by goToMain and onBackPressed; onBannerDownloaded and onBannerReady return early once it
     * is true, so late downloads never touch the views.
     */
    private var isBack = false

    /**
     * Path or name of the first page; it stays empty when the asset copy fails, and showGuide then
     * goes straight to the main screen.
     */
    private var source: String = ""

    /**
     * Set when a list is shown and cleared by the first touch, so each showGuide call posts at
     * most one touch event.
     */
    private var hasScrolled = false

    private var paused = false

    /**
     * Set when page 0 reports a valid event; later showGuide calls then move to page 1 at once
     * instead of after 2500 ms.
     */
    private var firstPageShown = false

    /**
     * Filled out of order as downloads finish, keyed by the banner's index in the filtered list.
     */
    private var banners = mutableMapOf<Int, GuideBanner>()

    /**
     * Uses the light image URL, or else the dark one; items with neither are dropped before
     * indexing. For example, with 3 items where the second has no URL, the rest get indices 0 and
     * 1 and total is 2.
     */
    private fun parseBanners(it: List<Banner>) {
        val list = mutableListOf<GuideBanner>()
        it.forEach { item ->
            val url = when {
                !item.image_url_light.isNullOrBlank() -> item.image_url_light
                !item.image_url_dark.isNullOrBlank() -> item.image_url_dark
                else -> ""
            }
            if (url.isNotBlank()) {
                list += GuideBanner(url, item.title, item.subtitle)
            }
        }
        list.forEachIndexed { index, item -> downloadBanner(list.size, index, item) }
    }

    private fun downloadBanner(total: Int, index: Int, item: GuideBanner) {
        var isVideo = false
        // Lowercasing only affects the suffix test; the URL itself is downloaded unchanged. Index
        // 2 ending in .MP4 becomes "2.mp4" and is marked as a video.
        val fileName = item.imageUrl.lowercase().let {
            when {
                it.endsWith(".mp4") -> {
                    isVideo = true
                    "$index.mp4"
                }
                it.endsWith(".json") -> "$index.json"
                else -> {
                    ValidationUtils.getFileName(item.imageUrl)
                }
            }
        }
        val target = File(mSplashVideoDir, "$index.tmp")
        val reserve = File(mSplashVideoDir, fileName)
        // Both the temporary and the final path are cleared before setup receives them.
        ValidationUtils.deleteFile(target)
        ValidationUtils.deleteFile(reserve)
        Downloader().apply {
            setup(item.imageUrl, target.path, reserve.path)
            download(object : FileCallback<File> {
                override fun onProgress(currentSize: Long, totalSize: Long, progress: Boolean) {
                }

                override fun onReqSuccess(result: File) {
                    if (isVideo) {
                        onBannerDownloaded(total, index, GuideBanner(Uri.fromFile(result).toString(), item.title, item.subtitle))
                    } else {
                        onBannerReady(total, index, GuideBanner(Uri.fromFile(result).toString(), item.title, item.subtitle))
                    }
                }

                // No entry is stored for a failed index, so the contiguous check in onBannerReady
                // cannot reach total.
                override fun onReqFailed(errCode: Int, errMsg: String) {
                }
            })
        }
    }

    fun onBannerDownloaded(total: Int, index: Int, item: GuideBanner) {
        if (isDestroyed || isFinishing || isBack) {
            return
        }
        // The frame is cached under the same URI string the page carries, so that string is the
        // lookup key.
        val bitmap = BitmapUtils.getVideoFrame(Uri.parse(item.imageUrl).path.orEmpty())
        bitmap?.run {
            DataCache.addBitmap(item.imageUrl, bitmap)
        }
        onBannerReady(total, index, item)
    }

    fun onBannerReady(total: Int, index: Int, item: GuideBanner) {
        if (isDestroyed || isFinishing || isBack) {
            return
        }
        banners[index] = item
        // Show the guide only once every banner up to total is ready
        var list = mutableListOf<GuideBanner>()
        // The loop stops at the first missing index. With total 3 and indices 0 and 2 ready, list
        // has size 1 and nothing is shown; when index 1 arrives, list reaches 3 and the guide is
        // shown.
        for (i in 0 until total) {
            val guide = banners[i]
            guide ?: break
            if (list.size < total) {
                list.add(guide)
            }
        }
        if (list.size == total) {
            // showGuide changes views, so it is dispatched to the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                showGuide(list)
            }
        }
    }

    private fun initBannerViews() {
        mBinding.banner.setHolderCreator {
            return@setHolderCreator BannerViewHolder()
        }
        mBinding.banner.setIndicatorVisibility(0)
        mBinding.tvNext.throttleClick {
            goToMain()
        }
        // Keeps up to ten pages on each side alive so pages are not rebuilt while swiping.
        mBinding.viewpager.offscreenPageLimit = 10
        mBinding.viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Mirrors the pager position onto the banner view so the two stay in step.
                mBinding.banner.setCurrentItem(position)
            }
        })
        loadData()
    }

    /**
     * Builds the page list with the source page first and binds it to both views. With isFromApi,
     * it also requests banners whose downloads lead back here through onBannerReady with data.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showGuide(data: List<GuideBanner>? = null, isFromApi: Boolean = false) {
        if (source.isNullOrEmpty()) {
            goToMain()
            return
        }

        if (isFromApi) {
            QuoteApiWrapper
                .getBanners(bannerKey)
                .bindLifecycle(this)
                .enqueue(object : RequestCallback<BannerResultBean>() {
                    override fun onReqSuccess(t: BannerResultBean) {
                        t.result?.get(bannerKey)?.let {
                            if (!CollectionUtils.isEmpty(it.banners)) {
                                parseBanners(it.banners)
                            }
                        }
                    }
                })
        } else if (data.isNullOrEmpty()) {
            return
        }

        val list = mutableListOf<GuideBanner>()
        list += GuideBanner(
            source,
            getString(R.string.account_splash_guide_title_main),
            getString(R.string.account_splash_guide_title_sub)
        )
        data?.let {
            list += it
        }

        mBinding.banner.create(list)
        mBinding.banner.setCurrentItem(0)

        if (mBinding.viewpager.adapter == null) {
            mBinding.viewpager.adapter = adapter
        }
        adapter.setBanners(list)
        hasScrolled = list.isNotEmpty()

        // On the first, API-triggered call only the source page exists, so no touch hook or
        // auto-advance is set up.
        if (list.size <= 1) {
            return
        }

        // Returns false so the pager still handles the touch.
        mBinding.viewpager.setOnTouchNotifier { _, _ ->
            if (hasScrolled && adapter.count > 1) {
                hasScrolled = false
                EventBusRegistry.post(GuidePageEvent(true))
            }
            false
        }

        // The first move to page 1 waits 2500 ms unless page 0 has already reported itself.
        ThreadUtils.postDelayed(
            {
                mBinding.viewpager.setCurrentItem(1, true)
            },
            if (firstPageShown) {
                0L
            } else {
                2500L
            }
        )
    }

    private fun goToMain() {
        // Set before the main screen starts so pending downloads are discarded.
        isBack = true
        val service = ServiceRouter.instance.accountService() as AccountService
        service.startMainActivity(this@SplashGuideActivity)
    }

    private fun loadData() {
        // A .json name is used as it is; an .mp4 name is copied from assets into the cache
        // directory, and its first frame is cached under the copy's path.
        var imageUrl: String? = videoNames[LanguageUtils.getLanguage()]
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = videoNames["en"]
        }
        if (!imageUrl.isNullOrEmpty()) {
            when {
                imageUrl.endsWith(".json", true) -> {
                    source = imageUrl
                }
                imageUrl.endsWith(".mp4", true) -> {
                    val videoSource = File(mSplashVideoDir, imageUrl).path
                    if (CacheUtils.copyAsset(imageUrl, videoSource)) {
                        val bitmap = BitmapUtils.getVideoFrame(videoSource)
                        bitmap?.run {
                            DataCache.addBitmap(videoSource, bitmap)
                        }
                        source = videoSource
                    }
                }
            }
        }
        // Runs even when source stayed empty, which is how a failed copy reaches goToMain.
        showGuide(isFromApi = true)
    }

    override fun getLayoutId(): Int {
        return R.layout.account_activity_splash_guide
    }

    override fun getSensorPageName(): String {
        return "lb_basic_splash_guide"
    }

    override fun initDataBinding() {
        mBinding.activity = this
    }

    override fun initParams() {
        EventBus.getDefault().post(ActivityClearEvent(1))
    }

    override fun initViews() {
        // Recorded as soon as views are set up, before any page appears.
        AppPreferences.markSplashGuideShown()
        QMUIStatusBarHelper.translucent(this)
        mBinding.rootLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removing the listener first keeps the sizing and initBannerViews to a single
                // run.
                mBinding.rootLayout.removeOnLayoutChangeListener(this)
                // Integer math: a 1080 px wide root gives 1080*360/375 = 1036.
                var offset = abs(right - left) * 360 / 375
                val bottomHeight = DimenUtils.dp2px(322) + offset
                mBinding.viewpager.layoutParams?.run {
                    // Fall back to a fixed offset when the screen is too short
                    if (abs(bottom - top) < bottomHeight) {
                        offset = DimenUtils.dp2px(240)
                    }
                    height = offset + DimenUtils.dp2px(200)
                    mBinding.viewpager.layoutParams = this
                    mBinding.banner.layoutParams?.height = height + DimenUtils.dp2px(34)
                    mBinding.banner.layoutParams = mBinding.banner.layoutParams
                }
                adapter.setOffset(offset)
                // Data loading starts only here, after the first layout has sized the views.
                initBannerViews()
            }
        })
    }

    override fun onBackPressed() {
        isBack = true
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusRegistry.register(this)
        BannerFragment.setIsPlaying(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the DataCache entry keyed by each downloaded banner's URI.
        banners.forEach {
            DataCache.removeCache(it.value.imageUrl)
        }
        EventBusRegistry.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideBannerEvent(event: GuidePageEvent) {
        if (!event.isValid) {
            return
        }
        if (event.isValid && event.position == 0) {
            firstPageShown = true
        }
        // Advances only while resumed, with at least two pages, when the event's page is not the
        // last one and is the page on screen, so events from offscreen pages cause no skip.
        if (!paused && adapter.count >= 2 && event.position < (adapter.count - 1) && event.position == mBinding.viewpager.currentItem) {
            mBinding.viewpager.setCurrentItem(mBinding.viewpager.currentItem + 1, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Auto-advance stays off while the activity is in the background.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Any requested orientation is replaced with portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
