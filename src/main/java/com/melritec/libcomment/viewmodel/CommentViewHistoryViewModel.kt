package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.libcomment.entity.CommentHistoryPage
import com.melritec.libcomment.entity.CommentHistoryResource

/** The member's view history (CommentViewHistoryFragment): pages of what they viewed, newest first. */
class CommentViewHistoryViewModel : ViewModel() {

    private val history = MutableLiveData<List<CommentHistoryResource>>()
    private val more = MutableLiveData<Boolean>()
    private var page = 0

    /** Null until the first page arrives. */
    fun historyList(): LiveData<List<CommentHistoryResource>> = history

    /** Set after each answer, failed or not. */
    fun hasMore(): LiveData<Boolean> = more

    /** The first page ([isReset]) or the next one, of [targetType] (null: everything). */
    fun loadHistory(isReset: Boolean, targetType: String?) {
        val next = if (isReset) 1 else page + 1
        CommentApi.viewHistory(targetType, next).enqueue(object : RequestCallback<CommentHistoryPage>() {
            override fun onReqSuccess(result: CommentHistoryPage?) {
                page = next
                val items = result?.list.orEmpty()
                history.value = if (isReset) items else history.value.orEmpty() + items
                more.value = result?.has_more == true
            }

            override fun onReqFailed(code: Int, message: String?) {
                more.value = false
            }
        })
    }

    /** The history was cleared: the list shows empty. */
    fun clearHistory() {
        page = 0
        history.value = emptyList()
        more.value = false
    }
}
