package com.melritec.android.mdcomment.export.entity

/**
 * A member's calls on one stock, as its chart marks them: each point is a day with calls (trend 1 up, 2 down)
 * between start_at and end_at (seconds), the last post at last_topiced_at; year_topics_count counts the posts of
 * the last year.
 */
data class TopicTrendMention(
    val security_trends: List<TopicTrendPoint>? = null,
    val year_topics_count: Int = 0
)

data class TopicTrendPoint(
    val trend: Int = 0,
    val start_at: String? = null,
    val end_at: String? = null,
    val last_topiced_at: String? = null,
    val topics_count: Int = 0
)

/** A day's close on the chart (timestamp in seconds). */
data class TopicPricePoint(
    val timestamp: Long = 0,
    val close: Float = 0f
)

/** A mark under the chart (type 1: a post of the member's; timestamp: its day, in seconds). */
data class TopicKlineMilestone(
    val type: Int = 0,
    val timestamp: Long = 0
)

/** What the chart of a member's calls on a stock shows. */
data class TopicStockTrendChart(
    val price_line: List<TopicPricePoint>? = null,
    val trend_mention: TopicTrendMention? = null,
    val milestones: List<TopicKlineMilestone>? = null
)

/** A page of a member's posts on a stock within a time window, and how many the window holds. */
data class TopicStockTrendPage(
    val articles: List<Article>? = null,
    val next_params: TopicActivityFeaturedNextPage? = null,
    val total: Int = 0
)
