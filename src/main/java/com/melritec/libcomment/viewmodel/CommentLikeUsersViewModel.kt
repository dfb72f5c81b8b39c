package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.global.entity.User
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.entity.FollowUserPage

/** The members who liked a target, page by page (LikeUsersDialog). */
class CommentLikeUsersViewModel : ViewModel() {
    private val users = MutableLiveData<MutableList<User?>>()
    private val more = MutableLiveData<Boolean>()

    fun likeUsers(): LiveData<MutableList<User?>> = users

    /** After each answer: whether another page follows (a failed page keeps the last value). */
    fun hasMore(): LiveData<Boolean> = more

    /** [refresh]: the first page again; else the page after the loaded ones. */
    fun loadLikeUsers(refresh: Boolean, targetType: String, targetId: String) {
        val loaded = if (refresh) emptyList() else users.value.orEmpty()
        NewsStockApi.likeUsers(targetType, targetId, loaded.lastOrNull()?.member_id)
            .enqueue(object : RequestCallback<FollowUserPage>() {
                override fun onReqSuccess(result: FollowUserPage?) {
                    users.value = (loaded + result?.users.orEmpty()).toMutableList()
                    more.value = result?.has_more == true
                }

                override fun onReqFailed(code: Int, message: String?) {
                    ToastUtils.showToast(message)
                    more.value = more.value ?: false
                }
            })
    }
}
