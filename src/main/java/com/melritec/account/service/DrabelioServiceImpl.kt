/*
 * Registered under a @Route path as the IDrabelioService implementation. It creates
 * DrabelioNFCJsApi bridges on request and, when clearing, runs the interface's default clearing
 * before releasing the shared facade.
 */
package com.melritec.account.service

import android.app.Activity
import android.content.Context

import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.router.service.IDrabelioService
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView

@Route(path = "/account/drabelio/service")
class DrabelioServiceImpl : IDrabelioService {
    /**
     * Nothing needs to be set up before createDrabelioNFCJsApi.
     */
    override fun init(context: Context?) {}

    override fun createDrabelioNFCJsApi(webView: LBWebView?, activity: Activity?, lifecycle: Lifecycle?): JsApiBase? {
        // A new bridge is created on every call, but all of them share the facade instance.
        return DrabelioNFCJsApi(webView, activity, lifecycle)
    }

    override fun clearDrabelioNFCJs() {
        super.clearDrabelioNFCJs()
        DrabelioNFCJsApi.clear()
    }
}
