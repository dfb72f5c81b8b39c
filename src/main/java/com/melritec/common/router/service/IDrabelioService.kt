package com.melritec.common.router.service

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView

/**
 * Gives web pages the JS bridge that reads a passport's chip over NFC (Drabelio).
 */
interface IDrabelioService : IProvider {

    fun createDrabelioNFCJsApi(webView: LBWebView?, activity: Activity?, lifecycle: Lifecycle?): JsApiBase?

    /** Releases what the bridges hold once no page uses them. */
    fun clearDrabelioNFCJs() {
    }
}
