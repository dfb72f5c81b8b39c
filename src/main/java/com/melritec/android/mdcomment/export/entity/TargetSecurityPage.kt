package com.melritec.android.mdcomment.export.entity

/** A page of the stocks an account made calls on; [visited] is the cursor of the next page (empty: no more), [total] all of them. */
data class TargetSecurityPage(
    val securities: List<TargetSecurity>? = null,
    val visited: String? = null,
    val total: Int = 0
) : java.io.Serializable

/** A stock an account made calls on: its calls, how many of its posts this year named it and the last one's text. */
data class TargetSecurity(
    val counter_id: String? = null,
    val security_trends: List<TopicStockTrend>? = null,
    val year_topics_count: Int = 0,
    val last_topic_description: String? = null
) : java.io.Serializable
