/*
 * Keeps one share list's info in LiveData, which the page fills through getShareListInfo.
 * updateCover changes that held object, and save sends its id and cover with a new description.
 * saveResult and deleteResult carry each request's outcome as true or false.
 */
package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.global.entity.StockListInfo

/** A share list's settings (ShareListSettingActivity): its cover and description are saved, or it is deleted. */
class ShareListSettingViewModel : ViewModel() {
    private val info = MutableLiveData<StockListInfo?>()
    private val saveResult = MutableLiveData<Boolean>()
    private val deleteResult = MutableLiveData<Boolean>()

    /**
     * The only writable handle. updateCover and save do nothing until the page has set a value
     * here.
     */
    fun getShareListInfo(): MutableLiveData<StockListInfo?> = info

    fun getSaveResult(): LiveData<Boolean> = saveResult

    fun getDeleteResult(): LiveData<Boolean> = deleteResult

    /** The newly uploaded cover, shown now and saved with [save]. */
    fun updateCover(url: String) {
        val current = info.value ?: return
        // The held object is changed in place, then posted again so observers fire even though the
        // reference is the same.
        current.cover = url
        info.value = current
    }

    fun save(description: String) {
        val current = info.value ?: return
        // The cover sent is whatever updateCover last put, so a newly picked cover is saved
        // together with the description.
        NewsStockApi.updateShareList(current.id, description, current.cover).enqueue(object : RequestCallback<StockListInfo>() {
            override fun onReqSuccess(result: StockListInfo?) {
                // The server's description is used when it sends one, else the typed one. It is
                // written onto the held object without posting info again.
                current.description = result?.description ?: description
                saveResult.value = true
            }

            override fun onReqFailed(code: Int, message: String?) {
                saveResult.value = false
            }
        })
    }

    fun deleteShareList() {
        NewsStockApi.deleteShareList(info.value?.id).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) {
                deleteResult.value = true
            }

            override fun onReqFailed(code: Int, message: String?) {
                deleteResult.value = false
            }
        })
    }
}
