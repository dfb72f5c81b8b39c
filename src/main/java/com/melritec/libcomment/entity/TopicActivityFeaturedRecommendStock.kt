package com.melritec.libcomment.entity

/** A stock recommended beside a feed item, with the rank lists it is on (shown as chips). */
data class TopicActivityFeaturedRecommendStock(
    val counter_id: String? = null,
    val name: String? = null,
    val change: String? = null,
    val recommend_tags: List<RecommendTag>? = null
) {
    /** One rank list the stock is on. */
    data class RecommendTag(val rank_info: RankInfo? = null)

    /**
     * rank_type 1 opens a tag search (init_tag_key), 3 the rank index of market, others the rank
     * list of market's first_category/sec_category.
     */
    data class RankInfo(
        val rank_title: String? = null,
        val market: String? = null,
        val rank_type: Int? = null,
        val init_tag_key: String? = null,
        val first_category: String? = null,
        val sec_category: String? = null
    )
}
