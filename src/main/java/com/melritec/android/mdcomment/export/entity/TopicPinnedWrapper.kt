package com.melritec.android.mdcomment.export.entity

/** The articles pinned on top of a list. */
data class TopicPinnedWrapper(
    val articles: List<Article>? = null
)
