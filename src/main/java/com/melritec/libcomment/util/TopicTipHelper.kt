package com.melritec.libcomment.util

import android.content.Context
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import appcontext.AppContextHolder

/**
 * The pages' hints (e.g. "WriteTopicPage"): loaded from the server, each shown once on a device.
 */
object TopicTipHelper {

    /** A page's hints and how they show. */
    class PageTips {
        val tips: List<TopicTip>? = null
        val config: TipConfig? = null
    }

    interface TipApi {
        @GET("/v1/social/tips")
        fun tips(@Param("page") page: String): NetworkRequest<PageTips>
    }

    private const val PREFS = "topic_tips"
    private val api: TipApi by lazy { DownloadManager.getInstance().create(TipApi::class.java) }
    private val loaded = HashMap<String, PageTips>()

    private fun shown(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun loadTips(context: Context?, page: String) {
        api.tips(page).enqueue(object : RequestCallback<PageTips>() {
            override fun onReqSuccess(result: PageTips?) {
                if (result != null) loaded[page] = result
            }
        })
    }

    /** Hands the page's first hint not shown yet to listener, and marks it shown; loads the page's hints when none are. */
    @JvmStatic
    fun showTip(page: String, listener: TipListener) {
        val pageTips = loaded[page]
        if (pageTips == null) {
            api.tips(page).enqueue(object : RequestCallback<PageTips>() {
                override fun onReqSuccess(result: PageTips?) {
                    if (result == null) return
                    loaded[page] = result
                    showLoaded(page, result, listener)
                }
            })
            return
        }
        showLoaded(page, pageTips, listener)
    }

    private fun showLoaded(page: String, pageTips: PageTips, listener: TipListener) {
        val prefs = shown(AppContextHolder.getContext())
        val tip = pageTips.tips?.firstOrNull { !prefs.getBoolean("$page/${it.id}", false) } ?: return
        prefs.edit().putBoolean("$page/${tip.id}", true).apply()
        listener.onTipShown(tip, pageTips.config ?: TipConfig())
    }
}
