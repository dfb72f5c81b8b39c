package com.melritec.libcomment.entity.event

/** The member followed (following true) or unfollowed someone on a list of followType (User.TYPE_FOLLOWING, ...). */
data class FollowUserChangeEvent(val followType: String?, val following: Boolean)
