package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** Whom a writer can mention: users mentioned lately and users followed. */
data class MentionUserWrapper(
    val mentions: List<User>? = null,
    val following: List<User>? = null
)
