package com.melritec.market.mvp.ui.utils

import android.net.Uri
import com.melritec.common.global.constant.ApiConstant

/** Links that shared stock cards carry. */
object ShareUrlBuilder {

    /** The share page [path] of [counterId], opened on its tab [tab]. */
    fun buildUrl(path: String, counterId: String?, tab: String?): String =
        Uri.parse(ApiConstant.SHARE_URL + path).buildUpon()
            .appendQueryParameter("counter_id", counterId.orEmpty())
            .appendQueryParameter("tab", tab.orEmpty())
            .build().toString()
}
