package com.melritec.market.mvp.model.entity

import com.melritec.market.mvvm.entity.ConceptsInfo

/** A hot board (HotBoardActivity): its name, cover image, introduction and top news. */
data class HotBoardDetail(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val top_news_list: List<ConceptsInfo.NewsItem>? = null
)
