package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.common.utils.ToastUtils

/** A hashtag's page (ContainerHashTagActivity): the hashtag as loaded and whether the member follows it. */
class ContainerViewModel : ViewModel() {

    val containerData = MutableLiveData<Container>()

    /** Set once the member followed or unfollowed it here; null until then. */
    val starState = MutableLiveData<Boolean>()

    /** The page's tabs are built once. */
    val tabsInitialized = MutableLiveData<Boolean>()

    fun loadContainer(owner: LifecycleOwner, containerId: String?, hashtagId: String?, hashtag: String?) {
        CommentApi.hashtagDetail(containerId, hashtagId, hashtag).bindLifecycle(owner).enqueue(object : RequestCallback<Container>() {
            override fun onReqSuccess(result: Container?) {
                result?.let { containerData.value = it }
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    fun changeStar(id: String?, star: Boolean, hashtagId: String?) {
        CommentApi.starHashtag(id, hashtagId, star).enqueue(object : RequestCallback<Boolean>() {
            override fun onReqSuccess(result: Boolean?) {
                starState.value = result == true
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }
}
