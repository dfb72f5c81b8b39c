package com.melritec.android.mdcomment.export.entity

/** A topic, or a draft, as its detail request returns it. */
data class TopicDetail(
    val topic: Article? = null
)
