package com.melritec.common.manager

import com.melritec.common.global.constant.CommonConst
import com.melritec.common.router.ServiceRouter

/** The Mine tab's "Functions" entry: show() opens the app's functions page. */
class LogUtils private constructor() {

    fun show() {
        ServiceRouter.instance.webPage(CommonConst.CommonUrls.DEFAULT_FUNCTION_PAGE).navigation()
    }

    companion object {
        @JvmStatic
        fun getInstance(): LogUtils = LogUtils()
    }
}
