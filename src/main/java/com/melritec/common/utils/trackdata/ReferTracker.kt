package com.melritec.common.utils.trackdata

import com.melritec.common.utils.track.PageTrackHelper

/**
 * The page a newly opened page was reached from: the page the user was on.
 */
object ReferTracker {
    @JvmStatic
    fun currentRefer(): String? = PageTrackHelper.pageName
}
