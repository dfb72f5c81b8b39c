package com.melritec.common.webview

import android.content.Context
import android.net.Uri
import com.melritec.common.router.ServiceRouter

/** Opens the fund pages of the web host. */
object FundNavigator {

    /** The fund's detail page (spa/funds/detail, which WebViewActivity reads the counter id from); the funds home without an id. */
    @JvmStatic
    fun openFundDetail(counterId: String?, name: String?) {
        val url = if (counterId.isNullOrEmpty()) {
            WebViewUtils.getBaseUrl() + "/spa/funds"
        } else {
            WebViewUtils.getBaseUrl() + "/spa/funds/detail?counter_id=" + Uri.encode(counterId) + "&name=" + Uri.encode(name ?: "")
        }
        ServiceRouter.webPage(url, LBJsApi::class.java).navigation()
    }

    /**
     * Opens [url] when it is one of the fund pages of the web host (spa/funds...) and tells whether it
     * did; any other link is left to the caller.
     */
    @JvmStatic
    fun handleUrl(context: Context?, url: String?): Boolean {
        if (url.isNullOrEmpty() || !Uri.parse(url).path.orEmpty().startsWith("/spa/funds")) return false
        ServiceRouter.webPage(url, LBJsApi::class.java).navigation()
        return true
    }
}
