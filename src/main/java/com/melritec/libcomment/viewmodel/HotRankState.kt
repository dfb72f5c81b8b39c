package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.mvvm.ListState

/** The hot list: the most liked posts, one page, and the last request. */
data class HotRankState(
    override val list: List<Article> = emptyList(),
    override val isNoMoreData: Boolean = true,
    override val request: Async<Any> = Uninitialized
) : ListState
