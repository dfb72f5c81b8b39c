/*
 * Shows a stock's wiki page in a WebView and fills it with wiki content fetched from MarketApi3.
 * The page load and the content request run at the same time. Whichever finishes last calls
 * renderWiki: the progress callback renders once content exists, and the request callback renders
 * once the page has loaded. Rendering passes the content as JSON to the page's GetWikiRender
 * function.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.uitls.JsonUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.databinding.MarketStockDetailSummaryActivityBinding
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailEncyclopediasFragment
import com.melritec.market.mvp.ui.utils.StockTrackUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import callback.RequestCallback2

class StockDetailSummaryActivity : MBaseActivity<MarketStockDetailSummaryActivityBinding>() {

    /**
     * Latest wiki content from the API; null until the first successful response.
     */
    private var wikiContent: String? = null
    /**
     * Set to true when progress reaches 100 and never reset.
     */
    private var pageLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.market_stock_detail_summary_activity
    }

    override fun initDataBinding() {
    }

    override fun initViews() {
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { onBackClick(it) }
        val webView = mBinding.webview
        WebViewUtils.initWebView(webView)
        WebViewUtils.registerJsApi(this, webView, LBJsApi::class.java)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // Geolocation is always refused for any origin, without saving the choice.
                callback.invoke(origin, false, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Rendering waits for a full load, because GetWikiRender is only available once
                // the page script has run.
                if (newProgress == 100) {
                    pageLoaded = true
                    wikiContent?.let { renderWiki(it) }
                }
            }
        }
        val counterId = intent.getStringExtra(EXTRA_COUNTER_ID)
        loadWikiPage(counterId)
    }

    private fun loadWikiPage(counterId: String?) {
        // With no counter id, neither the page nor the content is loaded.
        counterId ?: return
        // For example, with a tobreakdown extra of x the URL becomes the base URL, then
        // /wiki/stocks/, the wiki counter id, then ?tobreakdown=x; an empty or missing extra adds
        // no query.
        val url = StringBuilder(String.format("%s%s%s", WebViewUtils.getBaseUrl(), "/wiki/stocks/", DynamicStockDetailEncyclopediasFragment.getWikiCounterId(counterId)))
        val tobreakdown = intent.getStringExtra("tobreakdown")
        if (!TextUtils.isEmpty(tobreakdown)) {
            url.append("?").append("tobreakdown=").append(tobreakdown)
        }
        // Hands the URL to the analytics SDK's JS hook; the page itself is loaded by the next
        // call.
        JSHookAop.loadUrl(mBinding.webview, url.toString())
        mBinding.webview.loadUrl(url.toString())
        // 获取内容，加载后渲染
        ApiRequestHelper.request(MarketApi3.getStockWiki(counterId).bindLifecycle(this), object : RequestCallback2<String>() {
            // isCache is ignored, so a cached response and a later fresh one each store and render
            // the content.
            override fun onReqSuccess(isCache: Boolean, t: String) {
                wikiContent = t
                if (pageLoaded) {
                    wikiContent?.let { renderWiki(it) }
                }
            }
        })
    }

    private fun renderWiki(wikiContent: String) {
        // When FastClickUtils reports a fast call, this render is skipped.
        if (FastClickUtils.isFastClick()) {
            return
        }
        // The content is JSON-encoded so it can sit in the script as the function's argument.
        val url = String.format("javascript:GetWikiRender(%s)", JsonUtils.toJson(wikiContent))
        mBinding.webview.evaluateJavascript(url) { s -> onWikiRendered(s) }
    }

    private fun onWikiRendered(s: String) {}

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the superclass teardown.
        mBinding.webview?.destroy()
    }

    override fun getSensorPageName(): String {
        // Reports this screen under the stock "wiki" tab page name.
        return StockTrackUtils.getStockTabPageName("wiki")
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View?) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun applySkin() {
        super.applySkin()
        // Reapplies the skin to the WebView when the theme changes.
        mBinding?.let { WebViewUtils.applySkin(it.webview) }
    }

    companion object {
        private const val EXTRA_COUNTER_ID = "counter_id"
        /**
         * Carries only the counter id; the tobreakdown extra read in loadWikiPage is not set here.
         */
        fun start(context: Context, counterId: String) {
            val starter = Intent(context, StockDetailSummaryActivity::class.java)
            starter.putExtra(EXTRA_COUNTER_ID, counterId)
            context.startActivity(starter)
        }
    }
}
