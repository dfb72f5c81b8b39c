package com.melritec.common.utils.track

import com.melritec.common.global.entity.User
import com.melritec.common.tracker.LbTrackerManager

/**
 * Actions on a post (reply, like, share, report...) and follows from it.
 */
object TopicTrackUtils {

    @JvmStatic
    fun trackAction(id: String?, page: String, action: String) {
        LbTrackerManager.trackClick(page, 0, action, mapOf("id" to id))
    }

    @JvmStatic
    fun trackFollowClick(user: User?) {
        LbTrackerManager.trackClick(PageTrackHelper.pageName, 0, "follow", mapOf("member_id" to user?.member_id))
    }
}
