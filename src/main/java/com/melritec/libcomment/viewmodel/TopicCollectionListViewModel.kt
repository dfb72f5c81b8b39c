package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.CollectionList
import com.melritec.common.global.entity.User
import com.melritec.common.utils.ToastUtils

/** A member's collections (TopicCollectionListActivity): loading them, creating, pinning, and the changes other pages make. */
class TopicCollectionListViewModel : ViewModel() {

    val collections = MutableLiveData<List<CollectionInfo>>()
    /** Set when a load ends (1 loaded, -1 failed); 0 while none has. */
    val loadMore = MutableLiveData(0)
    /** The member whose collections these are. */
    val user = MutableLiveData<User?>()

    private var memberId: String? = null

    fun loadCollections(memberId: String?) {
        this.memberId = memberId
        CommentApi.memberCollections(memberId).enqueue(object : RequestCallback<CollectionList>() {
            override fun onReqSuccess(result: CollectionList?) {
                user.value = result?.user
                collections.value = result?.collections.orEmpty()
                loadMore.value = 1
            }

            override fun onReqFailed(code: Int, message: String?) {
                loadMore.value = -1
            }
        })
    }

    /** Creates a collection named [name]; [callback] gets whether it was made and its id. */
    fun createCollection(name: String, callback: (Boolean, String?) -> Unit) {
        CommentApi.createCollection(name).enqueue(object : RequestCallback<CollectionInfo>() {
            override fun onReqSuccess(result: CollectionInfo?) {
                loadCollections(memberId)
                callback(true, result?.id)
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
                callback(false, null)
            }
        })
    }

    /** Pins the collection [id] ([isPinned]: it is pinned, so unpins it); the list is loaded again in its new order. */
    fun togglePin(id: String?, isPinned: Boolean) {
        CommentApi.pinCollection(id, !isPinned).enqueue(object : RequestCallback<CollectionInfo>() {
            override fun onReqSuccess(result: CollectionInfo?) = loadCollections(memberId)

            override fun onReqFailed(code: Int, message: String?) = ToastUtils.showToast(message)
        })
    }

    fun removeCollection(id: String?) {
        collections.value?.let { list -> collections.value = list.filter { it.id != id } }
    }

    fun updateCollectionName(info: CollectionInfo?) {
        info ?: return
        collections.value?.let { list -> collections.value = list.map { if (it.id == info.id) it.copy(name = info.name) else it } }
    }
}
