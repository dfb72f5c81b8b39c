/*
 * Shows a page either through a link page on the base URL or, in read mode, as HTML produced by
 * ContentFetcher. The screen has a mode toggle, a progress bar, an error view with retry and a
 * back-key handler. initViews sets everything up: it adds the font size index to the user agent,
 * installs a chrome client that moves the progress bar and pushes font size and theme into the
 * page once loading ends, and installs a web view client whose errors show the error view. The
 * readMode flag decides what the toggle, the retry and mode-change events load. URLs that
 * UrlRouter can handle are opened there instead, and the activity finishes.
 */
package com.melritec.common.webview

import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.webview.WebLoadCallback
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.databinding.ActivityReadWebviewBinding
import com.melritec.common.global.entity.ChangeModeEvent
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.UrlBuilder
import com.melritec.common.utils.webview.ReadModeController
import com.melritec.common.utils.webview.WebViewController
import prefs.AppPreferences
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources

@Route(path = "/common/read_webview")
class ReadModeWebViewActivity : FBaseActivity<BasePresenter<*>>() {

    companion object {
        const val DEFAULT_PROGRESS = 20
        const val DEFAULT_TEXT_INDEX = 0
        const val ARG_URL = "url"
    }

    /**
     * Read once, when the activity object is created. If no AccountService is found, dark mode
     * counts as off.
     */
    private val darkModeEnabled: Boolean =
        (ARouter.getInstance().navigation(AccountService::class.java) as AccountService?)?.isNightMode() ?: false
    /**
     * Built lazily on first use, which must come after initContentView has set mBinding.
     */
    private val webViewController: WebViewController by lazy {
        ReadModeController(this, mBinding.llRoot)
    }

    private var readMode = false

    @Autowired(name = "url", required = true)
    lateinit var url: String

    lateinit var mBinding: ActivityReadWebviewBinding

    override fun initContentView() {
        mBinding = ActivityReadWebviewBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun getLayoutId() = R.layout.activity_read_webview

    override fun initParams() {
        // A missing extra leaves an empty string.
        url = intent?.getStringExtra(ARG_URL) ?: ""
    }

    override fun initViews() {
        mBinding.progressBar.progress = DEFAULT_PROGRESS
        // This name is passed to the page's changeTheme function after each completed load.
        val theme = if (darkModeEnabled) "dark-theme" else "light-theme"
        WebViewUtils.initWebView(mBinding.webView)
        mBinding.webView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        val webSettings = mBinding.webView.settings
        var ua = webSettings.userAgentString
        val fontSizeIndex: Int = AppPreferences.getFontSizeIndex(DEFAULT_TEXT_INDEX)
        // For example, index 2 gives "<existing agent> lbTextSize/2".
        ua = String.format("%s %s%d", ua, "lbTextSize/", fontSizeIndex)
        webSettings.userAgentString = ua
        WebViewUtils.registerJsApi(this, mBinding.webView, LBJsApi::class.java)
        mBinding.webView.webChromeClient = object : LBWebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    mBinding.progressBar.visibility = View.GONE
                    // Runs at the end of each completed load, so onKeyDown's canGoBack sees no
                    // pages from before that load.
                    mBinding.webView.clearHistory()
                    mBinding.webView.evaluateJavascript(String.format("javascript:changeFontSize(%d)", fontSizeIndex)) { }
                    mBinding.webView.evaluateJavascript("javascript:changeTheme(\"$theme\")") { }
                } else {
                    mBinding.progressBar.visibility = View.VISIBLE
                    // page progress fills the part of the bar above the initial DEFAULT_PROGRESS
                    mBinding.progressBar.progress = (newProgress * 1.0f / 100 * 80 + DEFAULT_PROGRESS).toInt()
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Permission is granted only to origins that isBaseOrigin accepts, and the
                // decision is not retained.
                callback.invoke(origin, isBaseOrigin(origin), false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                // Full-screen custom views go through the controller; the back key hides them in
                // onKeyDown.
                webViewController.showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                webViewController.hideCustomView()
            }
        }
        val appWebViewClient = LBWebViewClient(this)
        appWebViewClient.setWebLoadCallback(object : WebLoadCallback {
            override fun onLoadStarted() {
            }

            override fun onErrorReceived(errorCode: Int) {
                mBinding.errorView.show(false)
            }
        })
        mBinding.webView.webViewClient = appWebViewClient
        mBinding.errorView.setOnErrorClickListener {
            // Uses the font size index and theme captured during setup, not values read again at
            // retry time.
            retryLoad(appWebViewClient, this, fontSizeIndex, theme)
        }
        mBinding.ivBack.setOnClickListener {
            finish()
        }
        mBinding.ivReadMode.setOnClickListener {
            readMode = !readMode
            mBinding.webView.setBackgroundColor(
                ContextCompat.getColor(
                context, if (readMode && darkModeEnabled) R.color.black else R.color.white))
            // A non-empty skin name selects the night variant of the disabled icon.
            if (!SkinCompatManager.getInstance().curSkinName.isNullOrEmpty()) {
                mBinding.ivReadMode.setImageDrawable(
                    if (readMode) SkinCompatResources.getDrawable(context,
                        R.mipmap.news_icon_read_disable_night) else SkinCompatResources.getDrawable(context,
                        R.mipmap.news_icon_read))
            } else {
                mBinding.ivReadMode.setImageDrawable(
                    if (readMode) SkinCompatResources.getDrawable(context, R.mipmap.news_icon_read_disable) else SkinCompatResources.getDrawable(context, R.mipmap.news_icon_read))
            }
            mBinding.errorView.visibility = View.GONE
            // Stops the current load and hides any error before the other mode loads.
            mBinding.webView.stopLoading()
            if (readMode) {
                loadReadMode(fontSizeIndex, theme)
            } else {
                mBinding.webView.loadUrl(buildReadUrl(url))
            }
        }
        // A URL the router can handle never reaches the web view; the activity finishes after
        // opening it.
        if (UrlRouter.canHandle(url)) {
            UrlRouter.open(url)
            finishDelay()
        } else {
            mBinding.webView.loadUrl(buildReadUrl(url))
        }
    }


    private fun isBaseOrigin(origin: String?): Boolean {
        val baseUrl = WebViewUtils.getBaseUrl()?.toString()
        if (origin.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            return false
        }
        val base = Uri.parse(baseUrl)
        val target = Uri.parse(origin)
        return base.scheme != null && base.host != null
                && base.scheme.equals(target.scheme, ignoreCase = true)
                && base.host.equals(target.host, ignoreCase = true)
                && base.port == target.port
    }

    private fun buildReadUrl(urls: String): String {
        val sb = StringBuffer()
        sb.append(WebViewUtils.getBaseUrl())
        sb.append("/link?url=")
        try {
            sb.append(URLEncoder.encode(urls, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    private fun loadReadMode(
        fontSizeIndex: Int,
        theme: String
    ) {
        // The result arrives only through the callback below, which handles errors and shows
        // content.
        ContentFetcher.getInstance().fetch(null, "", null, "", "", url,
            null, null, fontSizeIndex, theme,
            0, null, null, null, null,
            false, null, "", "", object :
                WebViewUtils.ContentLoadCallback {
                override fun onTimeRecorded(time: Long) {

                }

                override fun onError(e: Exception?) {
                    mBinding.progressBar.visibility = View.GONE
                    mBinding.errorView.show(false)
                }

                // The first argument is loaded as the page's HTML. Its base URL is the link URL
                // built from the address that UrlBuilder extracts from url, so relative links
                // resolve against that link page.
                override fun onContentLoaded(dealUrl: String?, originalHtml: String?) {
                    val dealUrls = UrlBuilder.extractUrl(url)
                    dealUrl?.run {
                        mBinding.webView.loadDataWithBaseURL(buildReadUrl(dealUrls!!),
                            this, "text/html; charset=UTF-8", "UTF-8", null)
                    }
                    mBinding.errorView.visibility = View.GONE
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeModeEvent(event: ChangeModeEvent?) {
        event?.run {
            if (mBinding.ivReadMode.visibility == View.VISIBLE) {
                mBinding.ivReadMode.performClick()
            }
        }
    }


    /**
     * Resets the client and restores the progress bar to its starting value, then reloads
     * whichever mode readMode currently selects.
     */
    private fun retryLoad(
        appWebViewClient: LBWebViewClient,
        activity: ReadModeWebViewActivity,
        fontSizeIndex: Int,
        theme: String
    ) {
        appWebViewClient.reset()
        activity.mBinding.progressBar.visibility = View.VISIBLE
        activity.mBinding.progressBar.progress = DEFAULT_PROGRESS
        if (activity.readMode) {
            activity.loadReadMode(fontSizeIndex, theme)
        } else {
            activity.mBinding.webView.loadUrl(buildReadUrl(activity.url))
        }
    }


    /**
     * Back steps back through the web history first, then closes a custom view, and only then
     * finishes. Every back press is consumed, and other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when {
            keyCode == KeyEvent.KEYCODE_BACK -> when {
                mBinding.webView.canGoBack() -> mBinding.webView.goBack()

                webViewController.isCustomViewShowing() -> webViewController.hideCustomView()

                else ->
                    finish()
            }
            else ->
                return super.onKeyDown(keyCode, event)
        }
        return true
    }

}
