package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** What [user] did to the member: [kind] 2 replied ([content]), 3 followed, 4 liked [target_id]. */
data class CommunityNotification(
    val id: String? = null,
    val kind: Int = 0,
    val user: User? = null,
    val target_id: String? = null,
    val content: String? = null,
    val created_at: String? = null,
    val read: Boolean = false
)

/** A page of the member's community notifications, newest first. */
data class CommunityNotificationPage(
    val notifications: List<CommunityNotification>? = null,
    val has_more: Boolean = false
)
