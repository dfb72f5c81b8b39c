package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** The experts on a stock. */
data class StockMasterWrapper(
    val profiles: List<User>? = null
) : java.io.Serializable
