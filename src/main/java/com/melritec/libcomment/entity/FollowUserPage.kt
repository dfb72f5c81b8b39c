package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** A list of members someone follows, of their followers, or a page of who liked a target. */
data class FollowUserPage(
    val users: List<User>? = null,
    val has_more: Boolean = false
)
