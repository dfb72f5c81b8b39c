/*
 * Loads the blocked-users list from AccountApi, 20 per request, and publishes it through LiveData.
 * The LiveData also carries a more-available flag and a failure flag. After each success, page
 * holds the index to request next. removeUser changes only the local list and makes no request.
 */
package com.melritec.account.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.refresh
import com.melritec.common.kotlin.extends_.update

import api.AccountApi

import model.ListResponse

import callback.RequestCallback

class BlackListViewModel : ViewModel() {
    /**
     * Next page to request; it is advanced only after a successful response.
     */
    private var page = 0
    val users = MutableLiveData<List<User>>()
    val hasMore = MutableLiveData<Boolean>()
    val loadFailed = MutableLiveData<Boolean>()

    fun removeUser(memberId: String) {
        // This works on a copy of the list. If no list has been loaded yet, nothing happens.
        users.value?.toMutableList()?.run {
            removeAll { it.member_id == memberId }
            users.update(this)
        }
    }

    fun loadData(refresh: Boolean) {
        // A refresh always asks for page 0, whatever page holds.
        val requestPage = if (refresh) 0 else page
        AccountApi.INSTANCE.getBlackList(requestPage, 20).enqueue(object : RequestCallback<ListResponse>() {
            override fun onReqSuccess(result: ListResponse?) {
                if (result == null) {
                    users.refresh()
                    hasMore.refresh()
                    return
                }

                // A refresh replaces the list, otherwise the new page is appended
                val list = if (refresh) {
                    result.list
                } else {
                    (users.value?.toMutableList() ?: mutableListOf<User>()).apply { result.list?.let { addAll(it) } }
                }
                users.update(list)
                // For example, a refresh loads page 0 and sets page to 1, so the next
                // loadData(false) asks for page 1.
                page = requestPage + 1
                // With 40 users loaded and total 45 this is true. A null total counts as 0, which
                // gives false. A null list on refresh counts as size 0.
                hasMore.update((if (list != null) list.size else 0) < (result.total ?: 0))
                loadFailed.update(false)
            }

            override fun onReqFailed(code: Int, message: String?) {
                users.refresh()
                hasMore.refresh()
                loadFailed.update(true)
            }
        })
    }
}
