package com.melritec.android.mdcomment.export.entity

/** The cursor of the next feed page; empty for the first page. */
data class TopicActivityFeaturedNextPage(
    val last_id: String? = null,
    val last_score: String? = null
)
