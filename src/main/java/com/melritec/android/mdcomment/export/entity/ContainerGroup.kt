package com.melritec.android.mdcomment.export.entity

/** A group of hashtags/containers on the hashtag square ("lb_hashtag_top" is the default group). */
data class ContainerGroup(
    val id: String? = null,
    val title: String? = null,
    /** The category's name in Chinese, for analytics. */
    val title_cn: String? = null,
    val subjects: List<Container>? = null
)
