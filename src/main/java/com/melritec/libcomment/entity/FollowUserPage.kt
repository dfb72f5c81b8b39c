package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** A list of members someone follows, or of their followers. */
data class FollowUserPage(
    val users: List<User>? = null
)
