package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.global.entity.User
import com.melritec.libcomment.entity.FollowUserPage

/** The members subscribed to a share list, page by page (ShareListFollowersActivity). */
class ShareListFollowersViewModel : ViewModel() {
    private val users = MutableLiveData<List<User>>()
    private val noMore = MutableLiveData<Boolean>()

    fun getUserList(): LiveData<List<User>> = users

    /** After each page: whether it was the last (false also after a failed page). */
    fun getNoMoreData(): LiveData<Boolean> = noMore

    /** [isRefresh]: the first page again; else the page after the loaded ones. */
    fun loadFollowers(id: String, isRefresh: Boolean) {
        val loaded = if (isRefresh) emptyList() else users.value.orEmpty()
        NewsStockApi.shareListFollowers(id, loaded.lastOrNull()?.member_id)
            .enqueue(object : RequestCallback<FollowUserPage>() {
                override fun onReqSuccess(result: FollowUserPage?) {
                    users.value = loaded + result?.users.orEmpty()
                    noMore.value = result?.has_more != true
                }

                override fun onReqFailed(code: Int, message: String?) {
                    noMore.value = false
                }
            })
    }

    /** Shows [memberId] as followed or not, as the member just changed it elsewhere. */
    fun updateFollowState(memberId: String?, isFollowing: Boolean) {
        val list = users.value ?: return
        list.filter { it.member_id == memberId }.forEach { it.following = isFollowing }
        users.value = list
    }
}
