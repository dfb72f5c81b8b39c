package com.melritec.common.utils

import appcontext.AppContextHolder
import global.melritec.app.android.MainActivity

/** The main screen's tabs. */
object HomeTabUtils {

    /** The main screen is on top showing its first (home) tab. */
    @JvmStatic
    fun isHomeTabSelected(): Boolean {
        val main = AppContextHolder.getTopActivity() as? MainActivity ?: return false
        return main.tabLayout.selectedTabPosition == 0
    }
}
