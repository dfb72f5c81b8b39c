package com.melritec.libnews.utils

import android.content.Context
import callback.RequestCallback
import com.google.gson.Gson
import com.melritec.android.mdnews.export.api.LiveApi
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ToastUtils

/**
 * Where a live card leads: an upcoming live (status 1) is booked or its booking cancelled, any other
 * live opens its page.
 */
object LiveNavigator {

    fun navigateLive(liveEntity: LiveEntity?, context: Context) {
        val live = liveEntity ?: return
        if (live.status == 1) {
            reserve(live, context)
        } else {
            ServiceRouter.liveDetail(live.id).navigation(context)
        }
    }

    /**
     * Books the live, or cancels its booking; the pages showing it hear of the new state under
     * "news_live_subscribe", on a copy of the live.
     */
    fun reserve(liveEntity: LiveEntity, context: Context) {
        LiveApi.INSTANCE.subscribeLive(liveEntity.id, if (liveEntity.isBooked) 2 else 1)
            .enqueue(object : RequestCallback<Any>() {
                override fun onReqSuccess(result: Any?) {
                    // A copy carries the new state: the item a list holds stays as it was, so the list sees the change.
                    val gson = Gson()
                    AppUtils.postEvent("news_live_subscribe", gson.fromJson(gson.toJson(liveEntity), LiveEntity::class.java).apply { booked = !liveEntity.booked })
                }

                override fun onReqFailed(code: Int, message: String?) {
                    ToastUtils.show(message)
                }
            })
    }
}
