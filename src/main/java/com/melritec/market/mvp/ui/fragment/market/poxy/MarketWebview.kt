/*
 * Hosts a single LBWebView in a card as an Epoxy item. The card stays GONE until a load finishes
 * without an error. The init block creates and configures the web view, then registers the
 * language, skin and event-bus listeners. `setLifecycleOwner` attaches the observers and the
 * watchlist callback to the host and forwards its lifecycle into this view's own registry. When
 * the host is destroyed, the listeners are removed and the web view is destroyed, and every later
 * call becomes a no-op through the null web view. Watchlist changes and refresh events become JS
 * handler calls. Colour and language changes reload the page using the stored URL and headers.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.webview.WebLoadCallback
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.R
import com.melritec.common.global.entity.WebHeightModel
import com.melritec.common.kotlin.extends_.resetWith
import com.melritec.common.kotlin.extends_.toPx
import com.melritec.common.utils.ClickThrottle
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.LBWebChromeClient
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.LBWebViewClient
import com.melritec.common.webview.WebHeaderManager
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.AppInfoHelper
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.watchlist.export.router.WatchListManagerService
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import global.longbridge.libpierui.card.CardFrameLayout
import refresh.RefreshEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.RiseFallChangedEvent
import eventbus.EventBusRegistry
import watchlist.FollowListCallback
import watchlist.FollowListType
import com.melritec.common.router.ServiceRouter

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MarketWebview(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : CardFrameLayout(
    context,
    attrs,
    defStyleAttr
),
    LifecycleOwner, LanguageUtils.LanguageChangeListener, skin.SkinObserver,
    LifecycleObserver {
    private var webClient: LBWebViewClient? = null
    private var jsApi: LBJsApi? = null
    /**
     * Built once in `initWebView` and reused for every load, so all loads from this instance send
     * the same headers.
     */
    private lateinit var webHeader: HashMap<String, String>

    /**
     * Last URL accepted by `setWebUrl`, and the one `reload` loads again.
     */
    var mUrl: String? = null

    /**
     * Called with false on each load error and with true only when a load finishes after no error.
     */
    @set:CallbackProp
    var mCall: ((Boolean) -> Unit)? = null

    /**
     * Set by `onErrorReceived`, then read and cleared in `onLoadFinished`.
     */
    private var loadFailed = false
    private var lifecycleOwner: LifecycleOwner? = null
    private var outClickListener: OnClickListener? = null
    /**
     * Gates `onFollowListChanged`: a call the throttle refuses is dropped, not deferred.
     */
    private val clickThrottle = ClickThrottle(1000)
    /**
     * Layout height in pixels used by `layoutWebView` and `updateWebHeight` until a matching
     * `WebHeightModel` replaces it.
     */
    private var webHeight = 266
    /**
     * Counter ids from the last change that was passed to the page, used to skip repeats.
     */
    private val followedIds = mutableSetOf<String>()
    private val watchListManager =
        ServiceRouter.service(WatchListManagerService::class.java)
    val mOnFollowListCallBack: FollowListCallback = object : FollowListCallback {
        override fun onFollowListChanged(fromCache: Boolean, type: FollowListType?, ids: List<String>?) {
            // Example: with followedIds {A,B}, stocks [A,B] returns early, stocks [A,C] resets the
            // set and notifies, and stocks [A] fails the size check, so the set is rebuilt and the
            // page notified. When both are empty the early return is skipped, so the page is still
            // notified.
            if (webView != null && clickThrottle.canExecute()) {
                val stocks = watchListManager.getDisplayStocks()
                if (CollectionUtils.sizeOf(stocks) == followedIds.size) {
                    if (followedIds.isNotEmpty() && stocks.all { followedIds.contains(it.counter_id) }) {
                        // 内容完全相等时，直接返回，无需更新
                        return
                    }
                    followedIds.resetWith(stocks.map { it.counter_id })
                } else {
                    followedIds.clear()
                    stocks.forEach { followedIds.add(it.counter_id) }
                }
                // The page is told only that the list changed; no ids are passed to it.
                webView!!.callHandler("onLBFollowStockChanged", null, null)
            }
        }

        override fun isCacheOnly(): Boolean = false
    }

    private var webView: LBWebView? = null
    private val lifecycleObserver = MarketWebviewLifecycleObserver()
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Every event of the bound owner goes into `lifecycleRegistry`, so `getLifecycle` mirrors the
     * host.
     */
    private val lifecycleForwarder = LifecycleEventObserver { _, event ->
        lifecycleRegistry.handleLifecycleEvent(event)
    }
    private var listenersAdded = false

    init {
        LogUtils.debug(TAG, "init")
        // Hidden until the first load finishes without an error.
        visibility = View.GONE
        initWebView()
        // No owner is set yet here, so owner observers are attached later by `setLifecycleOwner`.
        registerListeners()
    }

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes and pauses the web view with window attachment, matching Epoxy attach and
        // detach.
        webView?.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        webView?.onPause()
    }


    /**
     * On event refresh.
     *
     * @param model the model

     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefresh(model: RefreshEvent?) {
        if (model != null && webView != null) {
            // Asks the page to refresh itself through the `onRefresh` handler instead of reloading
            // it.
            refreshWeb()
        }
    }

    /**
     * On event up down color.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpDownColor(event: RiseFallChangedEvent) {
        reload()
    }

    /**
     * On event web height.
     *
     * @param model the model
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWebHeight(model: WebHeightModel?) {
        model?.let {
            webView?.let {
                // Only a height event for the URL now shown applies; `post` applies the new height
                // on a later main-loop pass.
                if (TextUtils.equals(it.url, model.url)) {
                    webHeight = model.height.toPx().toInt()
                    post { updateWebHeight(this) }
                }
            }
        }
    }

    override fun onLanguageChangeListener() {
        // Settings are applied again before the reload so the new language takes effect on the
        // reloaded page.
        WebViewUtils.initSettings(webView)
        reload()
    }

    fun reload() {
        if (!TextUtils.isEmpty(mUrl)) {
            webView?.let {
                // Each load here sends the same URL and headers to `JSHookAop` first and then to
                // the web view.
                JSHookAop.loadUrl(it, mUrl!!, webHeader)
                it.loadUrl(mUrl!!, webHeader)
            }
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    @ModelProp(
        options = [ModelProp.Option.IgnoreRequireHashCode]
    )
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        // Moving to a new owner first detaches the observers and the follow callback from the
        // previous one.
        bindLifecycle(lifecycleOwner)
    }

    fun setOutClickListener(onClickListener: OnClickListener) {
        this.outClickListener = onClickListener
    }

    /**
     * WebView内有左右滑动事件时设置
     */
    fun setTouchConflict(viewGroup: ViewGroup) {
        webView?.setFixInViewpagerTouchConflict(true, viewGroup)
    }

    @ModelProp(
        options = [ModelProp.Option.IgnoreRequireHashCode]
    )
    fun setWebUrl(url: String) {
        // Binding the same URL again returns without reloading; `mUrl` is updated even when there
        // is no web view.
        if (TextUtils.equals(mUrl, url)) {
            return
        }
        webView?.let {
            JSHookAop.loadUrl(it, url, webHeader)
            it.loadUrl(url, webHeader)
        }
        mUrl = url
    }

    private fun refreshWeb() {
        webView?.callHandler("onRefresh", null, null)
    }

    private fun addJsApi(view: LBWebView?) {
        // The JS API exists only when the context is an AppCompatActivity; otherwise `jsApi` stays
        // null and `activeWeb` and `inActiveWeb` do nothing.
        if (context is AppCompatActivity) {
            jsApi = LBJsApi(
                view,
                context as AppCompatActivity,
                (context as AppCompatActivity).lifecycle
            ).also {
                view?.addJavascriptObject(it, "")
            }
        }
    }

    private fun updateWebHeight(view: MarketWebview) {
        val lp = view.webView?.layoutParams
        // Changes only layout params that already exist; before the first `layoutWebView` there
        // are none, and `layoutWebView` later uses the stored `webHeight`.
        lp?.let {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = webHeight
            view.webView?.layoutParams = lp
        }
    }

    private fun bindLifecycle(lifecycleOwner: LifecycleOwner?) {
        // The previous owner is unbound before the field is overwritten, or its observers would be
        // left behind.
        unbindLifecycle(this.lifecycleOwner)
        this.lifecycleOwner = lifecycleOwner
        this.lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
        this.lifecycleOwner?.lifecycle?.addObserver(lifecycleForwarder)
        // 添加关注
        watchListManager.registerFollowListCallback(this.lifecycleOwner,mOnFollowListCallBack)
    }

    private fun unbindLifecycle(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleForwarder)
        // 移出关注
        watchListManager.registerFollowListCallbackLazy(lifecycleOwner,mOnFollowListCallBack)
    }

    private fun registerListeners() {
        if (!listenersAdded) {
            try {
                unregisterListeners(this.lifecycleOwner)
                LanguageUtils.addListener(this, this)
                skin.support.SkinCompatManager.getInstance().addObserver(this)
                EventBusRegistry.register(this)
                bindLifecycle(this.lifecycleOwner)
                // The flag is set only when every registration above succeeds; an exception leaves
                // it false.
                listenersAdded = true
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error(TAG, "addListener", e)
            }
        }
    }

    private fun unregisterListeners(lifecycleOwner: LifecycleOwner?) {
        if (listenersAdded) {
            try {
                EventBusRegistry.unregister(this)
                skin.support.SkinCompatManager.getInstance().deleteObserver(this)
                LanguageUtils.removeListener(this)
                unbindLifecycle(lifecycleOwner)
                listenersAdded = false
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error(TAG, "removeListener", e)
            }
        }
    }

    private fun initWebView() {
        // The header id combines the client id with the current time.
        val id = AppInfoHelper.getClientId() + System.currentTimeMillis()
        webHeader = HashMap(WebHeaderManager.instance.getHeader(id))
        if (webView == null) {
            webView = object : LBWebView(context) {
                // Replaces the plain reload so the current URL loads again with the stored
                // headers.
                override fun reload() {
                    val url = webView?.url
                    url?.let {
                        webView?.let {
                            JSHookAop.loadUrl(it, url, webHeader)
                            it.loadUrl(url, webHeader)
                        }
                    }
                }
            }
            // Uses the card itself as the touch-conflict group; `setTouchConflict` can later pass
            // a different group.
            webView?.setFixInViewpagerTouchConflict(true, this)
        }
        WebViewUtils.initSettings(webView)
        webView?.webChromeClient = LBWebChromeClient()
        webClient = LBWebViewClient()
        webClient?.setWebLoadCallback(object : WebLoadCallback {
            override fun onErrorReceived(errorCode: Int) {
                LogUtils.info("sam","onErrorReceived $errorCode")
                loadFailed = true
                mCall?.invoke(false)
            }

            // loadFailed is reset when a load finishes, so a later successful load shows the view.
            // A load that had an error keeps the view hidden and does not report true.
            override fun onLoadFinished(url: String) {
                val failed = loadFailed
                loadFailed = false
                if (!failed) {
                    visibility = View.VISIBLE
                }
                // Runs on every finish, including failed ones, so the web view is always attached
                // at the current height.
                layoutWebView()
                if (!failed) {
                    mCall?.invoke(true)
                }
            }

            override fun onLoadStarted() {}
        })
        webView?.webViewClient = webClient!!
        // The background colour is read from skin resources once, when the web view is created.
        webView?.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        addJsApi(webView)
    }

    private fun layoutWebView() {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            webHeight
        )
        webView?.layoutParams = lp
        webView?.overScrollMode = OVER_SCROLL_NEVER
        val parent = webView?.parent
        // Detaches the web view from any parent first, since `addView` throws for a child that
        // already has one, and repeated load finishes call this again.
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        addView(webView)
    }

    private fun destroyWebView() {
        webView?.destroy()
        // After this, every `webView?.` call in the class does nothing.
        webView = null
    }

    fun activeWeb() {
        // Sends the state to the page through the JS API, which exists only for an
        // AppCompatActivity context.
        jsApi?.notifyState("active")
    }

    fun inActiveWeb() {
        jsApi?.notifyState("inactive")
    }

    override fun applySkin() {
        super.applySkin()
        // Both skin paths apply the same `WebViewUtils.updateSkin` call.
        WebViewUtils.updateSkin(webView)
    }

    override fun updateSkin(
        observable: skin.SkinObservable?,
        arg: Any?
    ) {
        WebViewUtils.updateSkin(webView)
    }

    private inner class MarketWebviewLifecycleObserver : DefaultLifecycleObserver {
        /**
         * Unregisters with the dying owner before clearing the field, so the observers and the
         * callback are removed from the right lifecycle.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            unregisterListeners(owner)
            destroyWebView()
            lifecycleOwner = null
        }
        override fun onPause(owner: LifecycleOwner) {
            // Pause and resume move the follow callback between its lazy and plain registrations
            // on the same owner.
            super.onPause(owner)
            // 移出关注
            watchListManager.registerFollowListCallbackLazy(owner,mOnFollowListCallBack)
        }
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            // 添加关注
            watchListManager.registerFollowListCallback(owner,mOnFollowListCallBack)
        }
    }

    companion object {
        const val TAG = "MarketWebview"
    }


}
