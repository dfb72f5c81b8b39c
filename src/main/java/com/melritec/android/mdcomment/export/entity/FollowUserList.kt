package com.melritec.android.mdcomment.export.entity

/** Members recommended to follow. */
data class FollowUserList(val users: List<FollowUser>? = null) {
    /** Whether the viewer's special follow of [member_id] is on. */
    data class SpecialFollow(val member_id: String? = null, val special_following: Boolean = false)
}
