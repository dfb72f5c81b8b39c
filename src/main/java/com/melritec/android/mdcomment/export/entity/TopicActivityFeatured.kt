package com.melritec.android.mdcomment.export.entity

/**
 * A featured box in the feed (type "HotEventsBox", "Live", ...): it shows its articles before the
 * feed item at index, or above the feed when it is topped.
 */
data class TopicActivityFeatured(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val index: Int = 0,
    val target: TopicActivityFeaturedTarget? = null,
    val targets: List<TopicActivityFeaturedTarget>? = null,
    val articles: List<Article>? = null
)
