package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicStockTrendData
import com.melritec.libcomment.entity.Guessing

/** The top of a stock's posts drawer: the members' calls on the stock and its guessing activity. */
data class TopicStockCommentState(
    val counterId: String? = null,
    val stockTrendData: TopicStockTrendData? = null,
    val guessing: Guessing? = null
) : MavericksState

class TopicStockCommentViewModel(state: TopicStockCommentState) : MavericksViewModel<TopicStockCommentState>(state) {

    fun loadData(counterId: String?) {
        setState { copy(counterId = counterId) }
        refreshData()
    }

    /** The calls again (after a post with a call was published). */
    fun refreshData() = withState { state ->
        if (state.counterId.isNullOrEmpty()) return@withState
        CommentApi.getStockTrend(state.counterId).enqueue(object : RequestCallback<TopicStockTrendData>() {
            override fun onReqSuccess(result: TopicStockTrendData?) {
                setState { copy(stockTrendData = result) }
            }
        })
    }

    /** Everything the drawer's top shows, on a pull to refresh. */
    fun refreshAll() = refreshData()
}
