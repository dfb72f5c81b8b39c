/*
 * Sends banner tracking events under one page key, with event code 1 for exposure, 2 for a click
 * and 3 for a close. Exposure and click carry the banner's position and link; close sends only the
 * banner's id.
 */
package com.melritec.market.mvp.ui.widget

import com.melritec.common.tracker.LbTrackerManager
import com.melritec.market.mvp.model.entity.FollowBannerBean

/** Records what the account banners show and what is tapped on them. */
object FollowBannerTracker {
    private const val PAGE = "follow_create_account_banner"

    fun trackExposure(banner: FollowBannerBean?, position: Int) {
        // A null banner records nothing.
        banner ?: return
        LbTrackerManager.trackEvent(PAGE, 1, banner.id, mapOf("position" to position, "link" to banner.link_url))
    }

    fun trackClick(banner: FollowBannerBean, position: Int) {
        LbTrackerManager.trackClick(PAGE, 2, banner.id, mapOf("position" to position, "link" to banner.link_url))
    }

    fun trackClose(banner: FollowBannerBean) {
        LbTrackerManager.trackClick(PAGE, 3, banner.id)
    }
}
