package com.melritec.android.mdcomment.export.entity

/** A tab of a hashtag/container page: its list type ("post", "topic"), title and container id. */
data class ContainerTab(
    val type: String,
    val title: String,
    val id: String
)
