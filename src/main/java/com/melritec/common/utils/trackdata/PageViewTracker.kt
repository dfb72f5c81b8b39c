package com.melritec.common.utils.trackdata

/**
 * Page names of page-view tracking.
 */
object PageViewTracker {

    /** The tracked name of a page, as the page gives it. */
    @JvmStatic
    fun adaptPageName(name: String): String = name
}
