package com.melritec.libnews.utils

import com.melritec.common.router.ServiceRouter

/** Reports a problem with what a page shows: opens the app's feedback page. */
class ReportHelper private constructor() {

    companion object {
        @JvmStatic
        val instance = ReportHelper()
    }

    fun report() {
        ServiceRouter.build("/mine/user_feedback/submit").navigation()
    }
}
