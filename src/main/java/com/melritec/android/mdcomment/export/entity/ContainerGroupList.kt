package com.melritec.android.mdcomment.export.entity

/** The hashtag square's categories: one pinned on top, the others, one at the end. */
data class ContainerGroupList(
    val top_group: ContainerGroup? = null,
    val groups: List<ContainerGroup>? = null,
    val bottom_group: ContainerGroup? = null
)
