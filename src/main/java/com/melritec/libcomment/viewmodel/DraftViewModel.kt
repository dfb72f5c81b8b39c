package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.android.mdcomment.export.entity.TopicEntity
import com.melritec.libcomment.entity.DraftList

/**
 * The member's drafts (DraftRichActivity): one list that pages fill (page 1 starts it again), the
 * edit mode, the drafts picked in it and the ids deleted last.
 */
class DraftViewModel : ViewModel() {

    private val drafts = MutableLiveData<MutableList<TopicEntity>>(mutableListOf())
    private val editStatus = MutableLiveData(false)
    private val deletedIds = MutableLiveData<List<String>>()
    private val selectMap = mutableMapOf<String?, Boolean>()

    fun getDrafts(): MutableLiveData<MutableList<TopicEntity>> = drafts

    fun getEditStatus(): MutableLiveData<Boolean> = editStatus

    fun getDeletedIds(): MutableLiveData<List<String>> = deletedIds

    fun getSelectMap(): MutableMap<String?, Boolean> = selectMap

    fun loadDraft(page: Int) {
        NewsStockApi.drafts(page).enqueue(object : RequestCallback<DraftList>() {
            // The page moves its page number on each non-empty list it is given: a later page is posted only
            // when it held drafts, a failed one not at all (page 1 always: it ends the pull to refresh).
            override fun onReqSuccess(result: DraftList?) {
                val list = drafts.value!!
                if (page == 1) list.clear()
                list.addAll(result?.drafts.orEmpty().filter { draft -> list.none { it.id == draft.id } })
                if (page == 1 || !result?.drafts.isNullOrEmpty()) drafts.value = list
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (page == 1) drafts.value = drafts.value
            }
        })
    }

    /** Deletes the drafts [ids]; [callback] gets whether it worked and the server's message. */
    fun deleteDraft(ids: Array<String>, callback: (Boolean, String?) -> Unit) {
        NewsStockApi.deleteDrafts(arrayOf(*ids)).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) {
                val list = drafts.value!!
                list.removeAll { it.id in ids }
                ids.forEach { selectMap.remove(it) }
                deletedIds.value = ids.toList()
                drafts.value = list
                callback(true, null)
            }

            override fun onReqFailed(code: Int, message: String?) {
                callback(false, message)
            }
        })
    }
}
