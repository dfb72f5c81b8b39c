package com.melritec.common.utils.track

/** The page being viewed and the content it shows, as events read them; cleared when the page leaves. */
object PageTracker {
    var pageName: String? = null
    var contentId: String? = null
    var contentInfo: String? = null
    var tabName: String? = null

    fun clear() {
        pageName = null
        tabName = null
        contentId = null
        contentInfo = null
    }
}
