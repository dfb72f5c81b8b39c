package com.melritec.common.utils

import com.melritec.common.global.constant.ApiConstant

/** The app's own link hosts: a scanned link on them opens in the app. */
object AppInfo {
    @JvmStatic
    val HOST_PREFIX_PRIMARY: String
        get() = ApiConstant.WEB_HOST

    @JvmStatic
    val HOST_PREFIX_SECONDARY: String
        get() = ApiConstant.WEB_HOST.replaceFirst("https://", "http://")
}
