package com.melritec.market.mvp.model.entity

import com.melritec.market.mvvm.entity.ConceptsInfo

/**
 * A concept board (NotionBoardActivity): its id and index, name, type (2: a board its drawer opens on), its quote's and
 * its comparison index's counters with their previous closes, its stocks' rise/flat/fall counts, net inflow and news.
 */
data class NotionBoardDetail(
    val id: String? = null,
    val concept_index: String? = null,
    val name: String? = null,
    val type: Int = 0,
    val board_counter_id: String? = null,
    val board_pre_close: Float? = null,
    val index_counter_id: String? = null,
    val index_name: String? = null,
    val index_pre_close: Float? = null,
    val rise_count: Int = 0,
    val flat_count: Int = 0,
    val down_count: Int = 0,
    val inflow: String? = null,
    val top_news_list: List<ConceptsInfo.NewsItem>? = null
)
