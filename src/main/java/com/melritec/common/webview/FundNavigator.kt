package com.melritec.common.webview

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
}
