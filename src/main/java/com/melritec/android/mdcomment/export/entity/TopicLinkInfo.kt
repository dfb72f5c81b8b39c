package com.melritec.android.mdcomment.export.entity

/** The preview of a link in a topic. */
data class TopicLinkInfo(
    val url: String? = null,
    val title: String? = null,
    val image: String? = null,
    val favicon: String? = null
) : java.io.Serializable
