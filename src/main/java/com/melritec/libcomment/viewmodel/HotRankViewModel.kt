package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.mvvm.BaseMvRxViewModel

/** The hot list (NewsSubHotFragment): the server's ranking, fetched whole. */
class HotRankViewModel(state: HotRankState) : BaseMvRxViewModel<HotRankState>(state) {

    /** Fetches the ranking again; [showLoading] has no loading row of its own to show in this list. */
    fun fetchHotList(showLoading: Boolean = true) = withState { state ->
        if (state.request is Loading) return@withState
        setState { copy(request = Loading()) }
        CommentApi.hotRank().enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                val articles = result?.articles.orEmpty()
                setState { copy(list = articles, request = Success(articles)) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(request = Fail(RuntimeException(message))) }
            }
        })
    }
}
