/*
 * Hosts a web view and an error placeholder inside a card frame, switching between them as pages
 * load or fail. Construction builds the web view, gives one load callback to both the client and
 * the view, attaches the JS bridge when the context is an activity, and then adds the web view
 * followed by the hidden placeholder. load records the url, checks connectivity, refreshes the
 * request headers and loads the page. Failures from the callback or from retry go to showNetError,
 * which hides the web view and reports the error. The placeholder's visibility also serves as the
 * success flag read by isLoadSuccess.
 */
package com.melritec.common.webview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import appcontext.AppContextHolder
import app.webview.WebLoadCallback
import com.melritec.common.R
import com.melritec.common.uiLib.DataEmptyView3
import com.melritec.common.utils.ErrorCodeHelper
import com.melritec.common.webview.widget.WebViewSmartRefreshLayout
import com.melritec.core.uitls.AppInfoHelper
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NetworkUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import global.longbridge.libpierui.card.CardFrameLayout
import skin.support.content.res.SkinCompatResources

class LBBaseLogicWebLayout : CardFrameLayout {

    /**
     * Holds the last non-empty url passed to load. The reload override and retry reload from it,
     * and error messages are built from it.
     */
    private var originUrl: String? = null
    private var webViewClient: LBWebViewClient? = null
    private var emptyView: DataEmptyView3? = null
    private var webView: LBWebView? = null
    private var outClickListener: OnClickListener? = null
    private var jsApi: LBJsApi? = null
    /**
     * Filled by updateHeader in initView, so it is already set before any load. It is then rebuilt
     * before every load.
     */
    private lateinit var webHeader: HashMap<String, String>

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        updateHeader()
        if (webView == null) {
            // This subclass sends the view's own reload to load(originUrl), so a reload runs the
            // connectivity check and header refresh again. It does nothing while no url is stored.
            webView = object : LBWebView(context) {
                override fun reload() {
                    if (!TextUtils.isEmpty(originUrl)) load(originUrl!!)
                }
            }
            webView?.setFixInViewpagerTouchConflict(true, this)
        }
        WebViewUtils.initWebView(webView)
        // webInitHeight always returns 0, so the web view is given WRAP_CONTENT height.
        var height = if (webInitHeight == 0) LinearLayout.LayoutParams.WRAP_CONTENT else webInitHeight
        var layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        webView?.layoutParams = layoutParams
        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        webView?.setWebChromeClient(LBWebChromeClient())
        webViewClient = LBWebViewClient()
        var callBack: WebLoadCallback = object : WebLoadCallback {
            override fun onLoadStarted() {}
            override fun onErrorReceived(errorCode: Int) {
                showNetError(errorCode)
            }

            override fun onResourceForbidden(url: String?) {
                // Runs through the view's post so the placeholder is updated on the UI thread.
                // Unlike showNetError, this path leaves the web view visible.
                webView?.post {
                    emptyView?.visibility = VISIBLE
                    val msg = ErrorCodeHelper.getUrlErrorTitle(url)
                    emptyView?.setTitle(msg)
                    WebViewUtils.reportError(url, 0, msg)
                }
            }
        }
        // The same callback object is also given to the web view below, so both sources report
        // into showNetError.
        webViewClient?.setOnPageCallback(callBack)
        webView?.webViewClient = webViewClient!!
        webView?.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        webView?.setOnPageCallback(callBack)
        attachJsApi(webView)
        // Removes the web view from any earlier parent first, because addView throws if the child
        // already has a parent.
        webView?.parent?.apply {
            val view = this
            (view as ViewGroup).removeView(webView)
        }
        addView(webView)
        emptyView = DataEmptyView3(context!!)
        // Reassigns the local layoutParams, not this layout's own. The placeholder is full width
        // and 236dp tall.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(236f)
        )
        emptyView?.layoutParams = layoutParams
        //刷新单独回调
        emptyView?.setLinkContentListener {
            retry()
        }
        emptyView?.visibility = View.GONE
        addView(emptyView)
    }

    fun load(url: String) {
        // An empty url leaves the stored originUrl unchanged.
        if (!TextUtils.isEmpty(url)) this.originUrl = url
        // When offline, the placeholder is shown with the message for error code 0 and nothing is
        // loaded. The web view's visibility is not changed here.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            emptyView?.visibility = View.VISIBLE
            val msg = ErrorCodeHelper.getErrorMessage(url, 0)
            emptyView?.setTitle(msg)
            WebViewUtils.reportError(originUrl, 0, msg)
            return
        }
        emptyView?.visibility = View.GONE
        WebViewUtils.initSettings(webView)
        updateHeader()
        webView?.let {
            // The analytics hook is given the same url and headers just before the real load.
            JSHookAop.loadUrl(it, url, webHeader)
            it.loadUrl(url, webHeader)
        }
    }

    private fun updateHeader() {
        // The header is requested with the client id joined to the current time in milliseconds,
        // so each call passes a new key. The result is then copied into a mutable HashMap.
        webHeader = WebHeaderManager.instance
            .getHeader(AppInfoHelper.getClientId() + System.currentTimeMillis()).let { HashMap(it) }
    }

    /**
     * it.reload() goes to the override above, so this ends up in load(originUrl).
     */
    fun reload() {
        webView?.let {
            WebViewUtils.initSettings(it)
            it.reload()
        }
    }

    private fun attachJsApi(webView: LBWebView?) {
        // The bridge is attached only when the context is an AppCompatActivity. Otherwise jsApi
        // stays null, and activeWeb and inActiveWeb do nothing.
        if (context is AppCompatActivity) {
            jsApi = LBJsApi(
                webView,
                context as AppCompatActivity,
                (context as AppCompatActivity).lifecycle
            )
            webView?.addJavascriptObject(jsApi, "")
        }
    }

    fun setFixRefreshLayoutTouchConflict(
        fixRefreshLayoutTouchConflict: Boolean,
        refreshLayout: WebViewSmartRefreshLayout
    ) {
        webView?.setFixRefreshLayoutTouchConflict(fixRefreshLayoutTouchConflict, refreshLayout)
    }

    /**
     * The web view is shown before the connectivity check; if the device is offline, showNetError
     * hides it again. When online, the client's state is reset before the stored url is loaded.
     */
    private fun retry() {
        emptyView?.visibility = View.GONE
        webView?.visibility = View.VISIBLE
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            showNetError(0)
            return
        }
        webViewClient?.reset()
        if (!TextUtils.isEmpty(originUrl)) {
            load(originUrl!!)
        }
    }

    val webInitHeight: Int
        get() = 0

    /**
     * 网页加载错误
     */
    fun showNetError(errorCode: Int) {
        webView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        val msg = ErrorCodeHelper.getErrorMessage(originUrl, errorCode)
        emptyView?.setTitle(msg)
        WebViewUtils.reportError(originUrl, errorCode, msg)
    }

    /**
     * Returns true while the placeholder is hidden. A forbidden resource also shows the
     * placeholder, so it counts as a failed load.
     */
    fun isLoadSuccess(): Boolean = emptyView?.visibility == View.GONE

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The web view is destroyed once this layout leaves the window and is not recreated
        // afterwards.
        webView?.destroy()
    }

    override fun applySkin() {
        super.applySkin()
        WebViewUtils.updateSkin(webView)
    }

    fun setOutClickListener(onClickListener: OnClickListener) {
        this.outClickListener = onClickListener
    }

    /**
     * Returns an empty string until a non-empty url has been loaded.
     */
    fun getOriginUrl(): String {
        return originUrl ?: ""
    }

    fun setTouchConflict(viewGroup: ViewGroup) {
        webView?.setFixInViewpagerTouchConflict(true, viewGroup)
    }

    fun inActiveWeb() {
        // Sends the "inactive" state to the page through the JS bridge; activeWeb sends "active".
        jsApi?.notifyState("inactive")
    }

    fun activeWeb() {
        jsApi?.notifyState("active")
    }
}
