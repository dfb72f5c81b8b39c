package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** The popular authors on a stock. */
data class StockDarenWrapper(
    val profiles: List<User>? = null
) : java.io.Serializable
