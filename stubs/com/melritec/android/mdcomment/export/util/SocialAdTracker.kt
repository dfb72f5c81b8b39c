package com.melritec.android.mdcomment.export.util

/**
 * Stand-in for the community's ad click reporting (an ad/analytics service, not rebuilt): takes the
 * tapped or shown ad's id and title and reports nothing.
 */
class SocialAdTracker private constructor() {

    fun trackClick(adId: String?, adTitle: String?) {}

    fun trackExposure(adId: String?, adTitle: String?) {}

    companion object {
        @JvmField
        val instance = SocialAdTracker()
    }
}
