package com.melritec.libcomment.entity

/** The views made on a stock: how many members (profiles) made one. */
data class StockViewProfiles(
    val profile_count: Int? = null
)
