package com.melritec.libcomment.entity

/** Whether the member now follows member_id. */
data class FollowResult(
    val member_id: String? = null,
    val following: Boolean = false
)
