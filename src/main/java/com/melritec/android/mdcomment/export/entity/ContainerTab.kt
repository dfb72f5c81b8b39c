package com.melritec.android.mdcomment.export.entity

/** A tab of a hashtag/container page: its list type ("post", "topic"), title (text) and what its list shows. */
data class ContainerTab(
    val type: String,
    val text: String,
    val data: Any?
)
