package com.melritec.common.webview

import android.content.Context
import android.net.Uri
import com.melritec.common.router.ServiceRouter

/** Opens the fund pages of the web host. */
object FundNavigator {

    /** Opens [url] of the web host, with the stock page's [flag] as its "flag" parameter when it has one. */
    @JvmStatic
    fun open(url: String?, flag: String?) {
        val target = if (url.isNullOrEmpty() || flag.isNullOrEmpty()) url
        else Uri.parse(url).buildUpon().appendQueryParameter("flag", flag).build().toString()
        ServiceRouter.webPage(target, LBJsApi::class.java).navigation()
    }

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

    /** The fund's trade rules page (spa/funds/trade_rules) for buying ([buy]) or redeeming it. */
    @JvmStatic
    fun openTradeRules(counterId: String?, buy: Boolean) {
        val url = WebViewUtils.getBaseUrl() + "/spa/funds/trade_rules?counter_id=" + Uri.encode(counterId ?: "") +
            "&direction=" + if (buy) "buy" else "sell"
        ServiceRouter.webPage(url, LBJsApi::class.java).navigation()
    }

    /**
     * Opens [url] when it is one of the fund pages of the web host (spa/funds...) and tells whether it
     * did; any other link is left to the caller.
     */
    @JvmStatic
    fun handleUrl(context: Context?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        if (!uri.host.equals(Uri.parse(WebViewUtils.getBaseUrl()).host, ignoreCase = true) ||
            !uri.path.orEmpty().startsWith("/spa/funds")) return false
        ServiceRouter.webPage(url, LBJsApi::class.java).navigation()
        return true
    }
}
