package com.melritec.common.env

import com.melritec.common.global.constant.ApiConstant

/** The server environments the app knows: the web hosts their links start with. */
class EnvManager private constructor() {
    val prefixes: List<String>
        get() = listOf(ApiConstant.WEB_HOST, ApiConstant.WEB_HOST_CN, ApiConstant.WEB_HOST_GLOBAL).distinct()

    companion object {
        @JvmStatic
        val instance: EnvManager by lazy { EnvManager() }
    }
}
