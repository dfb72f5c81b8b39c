package com.melritec.market.mvp.ui.utils

import callback.RequestCallback
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.utils.ToastUtils
import com.melritec.market.mvp.manager.OverlayDataManager

/** Saves the stocks overlaid on a stock's chart. */
object OverlaySubmitHelper {

    /** The filled slots in order, each {counter_id, display_type}; an empty slot is left out. */
    @JvmStatic
    fun buildParams(
        first: BaseStock?, firstType: Int, second: BaseStock?, secondType: Int
    ): List<Map<String, Any>> = listOf(first to firstType, second to secondType).mapNotNull { (stock, type) ->
        stock?.counter_id?.let { mapOf("counter_id" to it, "display_type" to type) }
    }

    /** Saves [params] as counterId's overlays; [onResult] is told whether the server took them. */
    @JvmStatic
    fun submit(params: List<Map<String, Any>>, counterId: String, onResult: (Boolean) -> Unit) {
        OverlayDataManager.getInstance().api.saveOverlay(counterId, params).enqueue(object : RequestCallback<Any?>() {
            override fun onReqSuccess(result: Any?) {
                onResult(true)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // the server's reason (e.g. a stock it doesn't know) is shown; the sheet stays
                ToastUtils.showToast(message.orEmpty())
                onResult(false)
            }
        })
    }
}
