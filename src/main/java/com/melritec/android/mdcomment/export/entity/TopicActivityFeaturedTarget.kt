package com.melritec.android.mdcomment.export.entity

/** What a featured box's "more" opens: an event, a hashtag... */
data class TopicActivityFeaturedTarget(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val url: String? = null
)
