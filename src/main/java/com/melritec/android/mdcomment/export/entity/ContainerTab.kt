package com.melritec.android.mdcomment.export.entity

/** A tab of a hashtag/container page: its list type ("post", "topic"), title and what its list shows. */
data class ContainerTab(
    val type: String,
    val title: String,
    val data: Any?
)
