package com.melritec.libcomment.entity

import com.melritec.android.mdcomment.export.entity.Article

/** An article as one item of a feed list. */
data class TopicActivityFeaturedItem(
    val article: Article
)
