/*
 * Loads the hashtag square's categories once, when the view model is built. It exposes them two
 * ways: as Mavericks state, split into top, middle and bottom groups with the request's Async, and
 * as a LiveData list that joins them in order for the tabs. A failure only sets the request to
 * Fail with the code and message.
 */
package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import callback.RequestCallback
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.ContainerGroup
import com.melritec.android.mdcomment.export.entity.ContainerGroupList
import com.melritec.common.mvvm.NetworkCall

/** The hashtag square: its categories of hashtags and the request for them. */
data class ContainerHashTagFindListState(
    val topGroup: ContainerGroup? = null,
    val groups: List<ContainerGroup> = emptyList(),
    val bottomGroup: ContainerGroup? = null,
    val request: Async<ContainerGroupList> = Uninitialized
) : MavericksState

/**
 * There is no retry method: the request runs only from init, so a failed load stays failed for the
 * life of this view model.
 */
class ContainerHashTagFindListViewModel(state: ContainerHashTagFindListState) : MavericksViewModel<ContainerHashTagFindListState>(state) {

    /** The categories in the order the square lists them (the tabs above it). */
    val containerGroups = MutableLiveData<List<ContainerGroup>>()

    init {
        setState { copy(request = Loading()) }
        CommentApi.hashtagGroups().enqueue(object : RequestCallback<ContainerGroupList>() {
            override fun onReqSuccess(result: ContainerGroupList?) {
                val list = result ?: ContainerGroupList()
                val groups = list.groups.orEmpty()
                // A missing top or bottom group drops out. For example, top null, groups [A, B]
                // and bottom C give [A, B, C].
                containerGroups.postValue(listOfNotNull(list.top_group) + groups + listOfNotNull(list.bottom_group))
                setState { copy(topGroup = list.top_group, groups = groups, bottomGroup = list.bottom_group, request = Success(list)) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(request = Fail(NetworkCall(code, message))) }
            }
        })
    }
}
