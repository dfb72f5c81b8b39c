package com.melritec.android.mdcomment.export.entity

/** A titled group of the stocks a hashtag affects. */
data class ContainerModuleStocksGroup(
    val title: String? = null,
    val stocks: List<ContainerCounter>? = null
)
