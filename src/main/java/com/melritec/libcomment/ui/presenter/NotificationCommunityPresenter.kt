package com.melritec.libcomment.ui.presenter

import callback.RequestCallback
import com.melritec.common.mvp.BasePresenter
import repository.NotificationCommunityRepository

/** The community notifications page's presenter. */
class NotificationCommunityPresenter(private val repository: NotificationCommunityRepository) : BasePresenter<Any>() {

    /** The page was opened: the member's notifications of [messageType] count as read. */
    fun handleMessageType(messageType: Int) {
        repository.markRead(messageType).bindLifecycle(lifecycleOwner).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) {}
        })
    }
}
