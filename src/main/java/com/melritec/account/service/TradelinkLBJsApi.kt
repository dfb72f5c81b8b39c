package com.melritec.account.service

import android.app.Activity
import android.webkit.JavascriptInterface

import appcontext.AppContextHolder
import bg.ixrarel.emrtdreader.ReaderLauncher
import com.melritec.common.R
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView

import org.json.JSONObject

import wendu.dsbridge.CompletionHandler

/**
 * The passport reader (bg.ixrarel.emrtdreader) for web pages: the page hands the request id of
 * its identity check (and the holder's contact when it has it) and the reader's screens start.
 * The reader answers the page's activity with request code [ReaderLauncher.readerRequestCode].
 */
class TradelinkLBJsApi(webView: LBWebView?, activity: Activity?) : JsApiBase(webView, activity) {

    @JavascriptInterface
    fun lbTradelinkVerify(msg: Any?, handler: CompletionHandler<*>?) {
        val json = msg as? JSONObject
        val requestId = json?.optString("requestId")
        val host = activity
        if (requestId.isNullOrEmpty() || host == null) {
            handlerFail(handler, AppContextHolder.getAppContext().getString(R.string.common_params_error), -3)
            return
        }
        host.runOnUiThread {
            ReaderLauncher().startVerificationWithContact(requestId, json.optString("email", null),
                    json.optString("areaCode", null), json.optString("phone", null), host)
        }
    }
}
