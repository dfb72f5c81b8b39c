package com.melritec.market.mvvm.entity

/** A concept (sector) as the server describes it: its introduction and its top news. */
data class ConceptsInfo(val intro: String? = null, val top_news_list: List<NewsItem>? = null) {
    /** One news item; publish_at in epoch seconds. */
    data class NewsItem(val id: String? = null, val title: String? = null, val source: String? = null, val publish_at: Long = 0)
}
