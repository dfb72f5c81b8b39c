package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** A user who posts a lot about a stock. */
data class ActiveSpeaker(
    val profile: User? = null
) : java.io.Serializable
