package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.common.mvvm.BaseMvRxViewModel

/** The stocks a member made calls on (the profile's activity tab row). */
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
}
