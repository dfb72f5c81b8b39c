package com.melritec.common.utils.track

/**
 * The page and tab the user is on, added to the reports made there.
 */
object PageTrackHelper {

    @JvmStatic
    var pageName: String? = null
        private set

    @JvmStatic
    var tab: String? = null
        private set

    @JvmStatic
    fun setPageName(name: String?) {
        pageName = name
    }

    @JvmStatic
    fun setTab(name: String?) {
        tab = name
    }

    @JvmStatic
    fun clear() {
        pageName = null
        tab = null
    }
}
