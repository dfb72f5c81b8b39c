package com.melritec.common.events

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.webview.WebLoadCallback
import com.melritec.common.router.UrlRouter
import com.melritec.common.webview.LBWebViewClient
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.uitls.LogUtils
import appcontext.AppContextHolder
import constants.UrlConstants

class EventWebViewClient(var eventActionListener: EventActionListener?) : LBWebViewClient() {

    interface EventActionListener {
        fun onShowRequested()

        /**
         * 弹窗支持跳转的外部链接
         */
        fun onDialogUrl(url: String?)
    }

    /**
     * The load callback is registered at construction, so every finished page is reported to
     * whichever listener is set at that moment; exceptions thrown by the listener are caught and
     * printed rather than escaping the callback.
     */
    init {
        setOnPageCallback(object : WebLoadCallback {
            override fun onLoadStarted() {

            }

            override fun onLoadFinished(url: String?) {
                try {
                    if (eventActionListener != null) {
                        eventActionListener?.onShowRequested()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onErrorReceived(errorCode: Int) {
            }
        })
    }

    override fun shouldOverrideUrlLoading(view: WebView?, resourceRequest: WebResourceRequest?): Boolean {
        // A missing request or URL becomes an empty string and goes through the same string
        // overload.
        val url = resourceRequest?.url?.toString() ?: ""
        return shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        // Returning true cancels the navigation, so URLs with the UrlConstants.BLANK prefix are
        // never loaded.
        if (url.startsWith(UrlConstants.BLANK)) {
            return true
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            if (url.startsWith("lb://page/dialog")) {
                var uri: Uri? = null
                try {
                    uri = Uri.parse(url)
                } catch (e: Exception) {
                    LogUtils.log("path is invalid$url")
                }
                if (uri == null) {
                    //无效 path
                    return true
                }
                // Without a url query parameter the navigation is still consumed and nothing is
                // opened; with one, the value is routed out and then passed to the listener.
                val outUrl = uri.getQueryParameter("url")?: return true
                UrlRouter.open(outUrl)
                eventActionListener?.onDialogUrl(outUrl)
                return true
            } else {
                // Other schemes go to the system as ACTION_VIEW; true is returned even when there
                // is no top activity, while an ActivityNotFoundException falls through to return
                // false.
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    AppContextHolder.getTopActivity()?.startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    LogUtils.log("App 未安装")
                }
            }
            return false
        } else {
            return false
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (request != null && request.url != null) {
            return shouldInterceptRequest(view, request.url.toString())
        }
        return null
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // Returning null lets the WebView load whitelisted URLs itself.
        return if (WebViewUtils.isWhiteListUrl(url)) {
            null
        } else WebViewUtils.interceptResource(url)
    }
}
