package com.melritec.libnews.ui.newslive

import android.app.Activity
import appcontext.AppContextHolder

/** Helpers of the live and course pages. */
class NewsLiveHelper private constructor() {

    companion object {
        @JvmStatic
        val instance = NewsLiveHelper()
    }

    /** Whether [activity] (named [className]) is the page on top, so only it answers an app-wide event. */
    fun isTopActivity(activity: Activity, className: String): Boolean {
        val top = AppContextHolder.getTopActivity()
        return top === activity && top.localClassName == className
    }
}
