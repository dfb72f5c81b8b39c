package com.melritec.account.service

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface

import appcontext.AppContextHolder
import bg.ixrarel.emrtdreader.ReaderLauncher
import com.melritec.common.R
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.WebViewActivity

import org.json.JSONObject

import wendu.dsbridge.CompletionHandler

/**
 * The passport reader (bg.ixrarel.emrtdreader) for web pages: the page hands the request id of
 * its identity check (and the holder's contact when it has it) and the reader's screens start.
 * The reader answers the page's activity with request code [ReaderLauncher.readerRequestCode];
 * on a web screen the page then gets the reader's encrypted result, or a failure when the user
 * backed out.
 */
class TradelinkLBJsApi(webView: LBWebView?, activity: Activity?) : JsApiBase(webView, activity) {

    @JavascriptInterface
    fun lbTradelinkVerify(msg: Any?, handler: CompletionHandler<*>?) {
        val json = msg as? JSONObject
        val requestId = json?.optString("requestId")
        val host = activity
        if (requestId.isNullOrEmpty() || json == null || host == null) {
            handlerFail(handler, AppContextHolder.getAppContext().getString(R.string.common_params_error), -3)
            return
        }
        host.runOnUiThread {
            (host as? WebViewActivity)?.addResultListener(ReaderLauncher.readerRequestCode, object : LBJsApi.ActivityResultListener {
                override fun onSuccess(data: Intent?) {
                    handlerObjectSuccess(handler, readerResult(data))
                }

                override fun onUserCancel() {
                    handlerFail(handler, host.getString(R.string.common_cancel), -1)
                }
            })
            ReaderLauncher().startVerificationWithContact(requestId, json.optString("email", null),
                    json.optString("areaCode", null), json.optString("phone", null), host)
        }
    }

    /** The reader's answer: the encrypted video, data and info (and the video's path when returned) and the chip's holder info. */
    private fun readerResult(data: Intent?): JSONObject {
        val json = JSONObject()
        val result = data?.getBundleExtra("encrypt_result")
        result?.keySet()?.forEach { json.put(it, result.get(it)) }
        json.put("result_chip_user_info", data?.getStringExtra("result_chip_user_info"))
        return json
    }
}
