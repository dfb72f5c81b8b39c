package com.melritec.common.webview

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * Port AI on an article's web view: the page's AI entry reads which content it is on (id, type
 * and the content's info) through the "PortAi" script object.
 */
object PortAiWebHelper {
    @SuppressLint("JavascriptInterface")
    fun bind(webView: WebView, id: String?, type: String, info: () -> String?) {
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun getContentId(): String? = id

            @JavascriptInterface
            fun getContentType(): String = type

            @JavascriptInterface
            fun getContentInfo(): String? = info()
        }, "PortAi")
    }
}
