/*
 * Keeps a paged list of live entries for one counter, plus a flag for an empty result, both held
 * in MutableLiveData. loadLives fetches a page from LiveApi using the tail mark saved from the
 * previous response, then either replaces the list or appends to it. updateBookedState swaps in a
 * changed copy of each matching entry and republishes the list. A reset call clears the tail mark
 * before the request, so paging restarts from the first page.
 */
package com.melritec.libnews.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.melritec.android.mdnews.export.api.LiveApi
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.entity.LiveListEntity
import com.melritec.common.kotlin.extends_.refresh
import com.melritec.common.kotlin.extends_.update
import callback.RequestCallback

class NewsLiveViewModel : ViewModel() {
    private val pageSize = 20
    /**
     * Cursor for the next page; null asks for the first page. Each successful response overwrites
     * it with its tail mark, even when that mark is null.
     */
    private var tailMark: Long? = null

    private val liveList = MutableLiveData<List<LiveEntity>>()
    private val emptyFlag = MutableLiveData(false)

    fun getLiveList() = liveList
    fun getEmptyFlag() = emptyFlag

    fun loadLives(reset: Boolean, counterId: String) {
        if (reset) {
            tailMark = null
        }
        LiveApi.INSTANCE.getLives(
            0,
            listOf(counterId).toTypedArray(),
            tailMark,
            pageSize
        ).enqueue(object : RequestCallback<LiveListEntity>() {
            override fun onReqSuccess(response: LiveListEntity?) {
                tailMark = response?.meta?.tail_mark
                val lives = response?.lives
                // An empty or missing page leaves liveList untouched and only sets emptyFlag. This
                // happens on a reset and on a later page alike.
                if (!lives.isNullOrEmpty()) {
                    emptyFlag.update(false)
                    if (reset) {
                        liveList.update(lives)
                    } else {
                        // Appending copies the current value, so the list already published is not
                        // mutated in place.
                        val list = (liveList.value?.toMutableList() ?: mutableListOf())
                        list.addAll(lives)
                        liveList.update(list)
                    }
                } else {
                    emptyFlag.update(true)
                }
            }

            override fun onReqFailed(errorCode: Int, errorMsg: String?) {
                liveList.refresh()
            }
        })
    }

    fun updateBookedState(liveEntity: LiveEntity?) {
        if (liveEntity == null) return
        liveList.value?.let {
            val data = it.toMutableList()
            val id = liveEntity.id
            // Every entry with the same id is replaced, not only the first.
            data.forEachIndexed { index, item ->
                if (item.id == id) {
                    // Work on a copy so the item held by the old list stays unchanged
                    val tempItem = try {
                        val gson = Gson()
                        gson.fromJson(
                            gson.toJson(item),
                            LiveEntity::class.java
                        )!!
                    } catch (e: Exception) {
                        // If the Gson round trip throws, the original item is changed in place
                        // instead.
                        item
                    }
                    tempItem.setBooked(liveEntity.isBooked())
                    data[index] = tempItem
                }
            }
            liveList.update(data)
        }
    }
}
