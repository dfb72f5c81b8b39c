package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.mvvm.ListState

/**
 * The posts about a hot concept ([targetType] "Hot", [targetId] its id): the filter's [articleType], the [sort], the
 * cursor of the next page and the last request.
 */
data class TopicConceptState(
    val targetId: String? = null,
    val targetType: String? = null,
    val sort: Int = 0,
    val articleType: Int = 0,
    val lastId: String? = null,
    override val list: List<Article> = emptyList(),
    override val isNoMoreData: Boolean = false,
    override val request: Async<Any> = Uninitialized
) : ListState
