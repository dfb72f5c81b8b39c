package com.melritec.android.mdcomment.export.util

/**
 * Stand-in for the community's ad event reporting (an ad/analytics service, not rebuilt): takes a
 * closed ad's target and id and reports nothing.
 */
class AdTrackerUtils private constructor() {

    fun trackClose(targetType: String?, targetId: String?, subtype: String?) {}

    companion object {
        @JvmField
        val instance = AdTrackerUtils()
    }
}
