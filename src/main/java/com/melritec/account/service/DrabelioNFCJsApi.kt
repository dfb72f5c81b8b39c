/*
 * Exposes two JavaScript bridge methods to an LBWebView, both built on the shared ZLZFacade
 * instance. lbZLZGetMetaInfo returns the facade's metaInfo at once. lbZLZRequest checks the page's
 * clientConfig and bizConfig, then builds a ZLZRequest on a background thread and starts it. When
 * the facade completes, the handler receives retCode and any extInfo. Input errors found before
 * the background work starts are reported as code -3. The companion clear() releases the shared
 * facade and is called from DrabelioServiceImpl.
 */
package com.melritec.account.service

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface

import androidx.lifecycle.Lifecycle

import com.ap.drabelio.hummer.api.IZLZCallback
import com.ap.drabelio.hummer.api.ZLZFacade
import com.ap.drabelio.hummer.api.ZLZRequest
import com.ap.drabelio.hummer.api.ZLZResponse
import com.melritec.common.R
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.JsonUtils

import appcontext.AppContextHolder

import wendu.dsbridge.CompletionHandler

import org.json.JSONException
import org.json.JSONObject

import java.util.HashMap

class DrabelioNFCJsApi(webView: LBWebView?, activity: Activity?, lifecycle: Lifecycle?) : JsApiBase(webView, activity, lifecycle) {
    companion object {
        /**
         * Releases the same instance that lbZLZRequest obtains through getInstance().
         */
        fun clear() {
            ZLZFacade.getInstance().release()
        }
    }

    @JavascriptInterface
    fun lbZLZGetMetaInfo(msg: Any?, handler: CompletionHandler<*>?) {
        val metaInfo = ZLZFacade.getMetaInfo(AppContextHolder.getAppContext())
        val json = JSONObject()
        // If the put throws, the stack trace is printed and an empty object is still sent as
        // success.
        try {
            json.put("metaInfo", metaInfo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        handlerObjectSuccess(handler, json)
    }

    @JavascriptInterface
    fun lbZLZRequest(msg: Any, handler: CompletionHandler<*>?) {
        try {
            // msg must be a JSONObject with a bizConfig object; a failed cast or a missing
            // bizConfig throws, and the outer catch reports it with code -3.
            val jsonObject = msg as JSONObject
            // optString yields an empty string for a missing key, so a request without
            // clientConfig fails the check below with -3.
            val clientConfig = jsonObject.optString("clientConfig")
            val bizConfigObject = jsonObject.getJSONObject("bizConfig")
            if (TextUtils.isEmpty(clientConfig) || bizConfigObject == null || bizConfigObject.length() < 1) {
                handlerFail(handler, AppContextHolder.getAppContext().getString(R.string.common_params_error), -3)
                return
            }
            // The handler answers later, from the facade callback, not from this method.
            ThreadUtils.background.execute {
                val context = AppContextHolder.getCurrentContext() ?: return@execute
                // Every bizConfig entry is passed on as a string
                var bizConfig = HashMap<String, String>()
                // optString turns numbers and booleans into their text, and nested objects or
                // arrays into their JSON text.
                bizConfigObject.keys().forEach {
                    val value = bizConfigObject.optString(it);
                    bizConfig[it] = value;
                }
                val zlz = ZLZFacade.getInstance()
                val zlzRequest = ZLZRequest()
                zlzRequest.zlzConfig = clientConfig
                // The page's entries are copied first and the fixed keys are put after them. A
                // page-supplied zlzContext, chameleon_config_path or zlzLocale is therefore
                // overwritten.
                zlzRequest.bizConfig.putAll(bizConfig)
                zlzRequest.bizConfig.put("zlzContext", context)
                zlzRequest.bizConfig.put("chameleon_config_path", "config_drabelio_nfc.zip");
                zlzRequest.bizConfig.put("zlzLocale", LanguageUtils.getLocale());
                zlz.start(zlzRequest, object : IZLZCallback {
                    override fun onCompleted(response: ZLZResponse) {
                        try {
                            val resJsonObject = JSONObject()
                            // retCode is always sent. extInfo is added only when non-empty, as a
                            // JSON string rather than a nested object.
                            resJsonObject.put("retCode", response.retCode)
                            if (!CollectionUtils.isEmpty(response.extInfo)) {
                                resJsonObject.put("extInfo", JsonUtils.toJson(response.extInfo))
                            }
                            handlerObjectSuccess(handler, resJsonObject)
                        } catch (t: Throwable) {
                        }
                    }

                    override fun onInterrupted(response: ZLZResponse?) {

                    }
                })
            }
        } catch (t: Throwable) {
            // This catch covers only the synchronous part. Code inside the background block runs
            // later on another thread.
            handlerFail(handler, AppContextHolder.getAppContext().getString(R.string.common_params_error), -3)
        }
    }
}
