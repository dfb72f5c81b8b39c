package com.melritec.common.webview

import android.net.Uri
import android.webkit.CookieManager
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.global.constant.ApiConstant
import com.melritec.common.router.service.AccountService

/**
 * The signed-in member's session for the app's web pages: the token as a cookie of the web host
 * and as a header of the page requests.
 */
class WebHeaderManager private constructor() {

    interface SessionTokenCallback {
        fun getToken(token: String)
        fun onError(code: Int, message: String)
    }

    companion object {
        @JvmField
        val instance = WebHeaderManager()
    }

    private fun token(): String =
        (ARouter.getInstance().navigation(AccountService::class.java) as AccountService?)?.getToken().orEmpty()

    /** The headers page requests carry: the session token, when signed in. */
    fun getHeader(): Map<String, String> {
        val token = token()
        return if (token.isEmpty()) emptyMap() else mapOf("Authorization" to token)
    }

    /** The headers of a page request, with the request's id. */
    fun getHeader(requestId: String): Map<String, String> = getHeader() + ("X-Request-Id" to requestId)

    /** As [synchonizeCookieAndLoadUrl], for the host of [url] too when it is one of the app's own pages. */
    fun synchonizeCookieAndLoadUrl(callback: SessionTokenCallback, url: String?) {
        val host = url?.let { Uri.parse(it) }?.takeIf { it.host != null }?.let { "${it.scheme}://${it.host}" }
        if (host != null && host != ApiConstant.WEB_HOST && isSynchonizeCookie(url)) {
            try {
                CookieManager.getInstance().setCookie(host, "token=${token()}")
            } catch (e: RuntimeException) {
                callback.onError(-1, e.message ?: "cookie")
                return
            }
        }
        synchonizeCookieAndLoadUrl(callback)
    }

    /** Whether [url] gets the session cookie before it loads: the app's own pages do. */
    fun isSynchonizeCookie(url: String?): Boolean = WebViewUtils.isOwnUrl(url)

    /** Puts the session token into the cookies of [url]'s host when it is one of the app's own pages (e.g. after a guest signs up). */
    fun setCookie(url: String?) {
        if (!isSynchonizeCookie(url)) return
        val host = url?.let { Uri.parse(it) }?.takeIf { it.host != null }?.let { "${it.scheme}://${it.host}" } ?: return
        CookieManager.getInstance().setCookie(host, "token=${token()}")
    }

    /** Puts the session token into the web host's cookies, then hands it to [callback]. */
    fun synchonizeCookieAndLoadUrl(callback: SessionTokenCallback) {
        val token = token()
        try {
            CookieManager.getInstance().setCookie(ApiConstant.WEB_HOST, "token=$token")
        } catch (e: RuntimeException) {
            callback.onError(-1, e.message ?: "cookie")
            return
        }
        callback.getToken(token)
    }
}
