package com.melritec.common.router

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.melritec.common.global.entity.CapitalAccountItem

/**
 * Opens the links that servers, banners, messages and scans hand the app. An app link
 * (`lb://page/<route>?key=value`) opens the page registered under `/<route>`, its query filling the
 * page's @Autowired fields and string extras; a web link opens the in-app web page.
 */
object UrlRouter {

    /** True for an app link whose page is registered. */
    @JvmStatic
    fun canHandle(url: String?): Boolean {
        if (url.isNullOrBlank() || isWebUrl(url)) return false
        return try {
            LogisticsCenter.completion(ServiceRouter.build(Uri.parse(url)))
            true
        } catch (e: NoRouteFoundException) {
            false
        }
    }

    /**
     * Opens [url]; returns false when nothing opened (empty link, or an app link whose page is
     * not registered).
     */
    @JvmStatic
    fun open(url: String?): Boolean = open(null, url)

    /** Opens [url] as [open] does; the first commit's callers pass true for [flag] or leave it out, and none reads it. */
    @JvmStatic
    @JvmOverloads
    fun openUrl(url: String?, flag: Boolean = true): Boolean = open(url)

    @JvmStatic
    fun open(context: Context?, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val page: Postcard = if (isWebUrl(url)) ServiceRouter.webPage(url) else ServiceRouter.build(Uri.parse(url))
        // an app link's query also reaches pages that read it as string extras (typed @Autowired ones are set over it)
        if (!isWebUrl(url)) Uri.parse(url).let { uri -> uri.queryParameterNames.forEach { page.withString(it, uri.getQueryParameter(it)) } }
        var opened = true
        page.navigation(context, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {}

            override fun onLost(postcard: Postcard?) {
                opened = false
            }
        })
        return opened
    }

    /** The account-opening web page (a scanned open-account link lands here). */
    @JvmStatic
    fun routeOpenAccount(account: CapitalAccountItem?): Boolean = open(ServiceRouter.accountService().getOpenAccountUrl())

    private fun isWebUrl(url: String): Boolean =
        url.startsWith("http://", true) || url.startsWith("https://", true)
}

/** Opens this link as [UrlRouter.open] does. */
fun String?.openUrl(): Boolean = UrlRouter.open(this)
