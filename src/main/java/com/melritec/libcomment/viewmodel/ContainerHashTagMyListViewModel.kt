/*
 * Loads the hashtags the member follows into Mavericks state, both when the view model is built
 * and on each later refresh call. Each load first sets the Async to Loading. It then either stores
 * the hashtag list with Success, or keeps the previous list and sets Fail with the code and
 * message.
 */
package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerSearchWrapper
import com.melritec.common.mvvm.NetworkCall

/** The hashtags the member follows and the request for them. */
data class ContainerHashTagMyListState(
    val containers: List<Container> = emptyList(),
    val myContainerAsync: Async<ContainerSearchWrapper> = Uninitialized
) : MavericksState

class ContainerHashTagMyListViewModel(state: ContainerHashTagMyListState) : MavericksViewModel<ContainerHashTagMyListState>(state) {

    init {
        refresh()
    }

    fun refresh() {
        setState { copy(myContainerAsync = Loading()) }
        CommentApi.myHashtags().enqueue(object : RequestCallback<ContainerSearchWrapper>() {
            override fun onReqSuccess(result: ContainerSearchWrapper?) {
                val list = result ?: ContainerSearchWrapper()
                // A null result or a null hashtag_list becomes an empty list, so every success
                // replaces what was shown.
                setState { copy(containers = list.hashtag_list.orEmpty(), myContainerAsync = Success(list)) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(myContainerAsync = Fail(NetworkCall(code, message))) }
            }
        })
    }
}
