package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.android.mdcomment.export.entity.TargetSecurityPage
import com.melritec.common.mvvm.BaseMvRxViewModel

/** The stocks a member made calls on (the profile's activity tab row), or an account's, paged (its stock list). */
class CommonStockViewModel(state: CommonStockState) : BaseMvRxViewModel<CommonStockState>(state) {

    fun setSource(type: String, id: String) = setState { copy(sourceType = type, sourceId = id) }

    fun fetchSecurities() = withState { state ->
        if (state.sourceId.isEmpty()) return@withState
        CommentApi.memberStocks(state.sourceId).enqueue(object : RequestCallback<MemberStocks>() {
            override fun onReqSuccess(result: MemberStocks?) {
                setState { copy(topicSecurities = result?.topics.orEmpty()) }
            }

            override fun onReqFailed(code: Int, message: String?) {}
        })
    }

    /** The first page of the source's stocks (an account's stock list). */
    fun refresh() = load(null)

    /** The next page; nothing once the last came ([visited] empty), the first again when [refresh]. */
    fun loadMore(refresh: Boolean) = withState { state ->
        if (refresh) load(null) else if (!state.visited.isNullOrEmpty()) load(state.visited)
    }

    private fun load(visited: String?) = withState { state ->
        if (state.sourceId.isEmpty()) return@withState
        setState { copy(request = Loading()) }
        CommentApi.targetSecurities(state.sourceType, state.sourceId, visited).enqueue(object : RequestCallback<TargetSecurityPage>() {
            override fun onReqSuccess(result: TargetSecurityPage?) = setState {
                copy(
                    request = Success(result ?: TargetSecurityPage()),
                    securities = (if (visited == null) emptyList() else securities) + result?.securities.orEmpty(),
                    visited = result?.visited, total = result?.total ?: 0, pageIndex = if (visited == null) 1 else pageIndex + 1
                )
            }

            override fun onReqFailed(code: Int, message: String?) = setState { copy(request = Fail(Exception(message))) }
        })
    }
}
