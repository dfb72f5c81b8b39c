package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.google.gson.JsonObject
import com.melritec.common.utils.ToastUtils
import com.melritec.libnews.api.LiveRoomApi

/**
 * The red envelope form of a live (SendRedEnvelopeActivity's two tabs share it). The server sets
 * the limits: a refusal for the total amount, the number of envelopes or the amount each gets
 * comes back as one of the codes below, and amountTip holds it for the page to explain; a sent
 * envelope comes back as the order to pay.
 */
class RedEnvelopeViewModel : ViewModel() {

    companion object {
        private const val AMOUNT_MORE = 60101
        private const val AMOUNT_LESS = 60102
        private const val NUMBER_MORE = 60103
        private const val NUMBER_SIGNAL_LESS = 60104

        fun getAmountMoreCode() = AMOUNT_MORE
        fun getAmountLessCode() = AMOUNT_LESS
        fun getNumberMoreCode() = NUMBER_MORE
        fun getNumberSignalLessCode() = NUMBER_SIGNAL_LESS
    }

    private val amountTip = MutableLiveData<Int?>()
    private val order = MutableLiveData<JsonObject>()

    fun getAmountTipLiveData(): MutableLiveData<Int?> = amountTip

    /** The order of the envelope last sent, to pay. */
    fun getOrderLiveData(): MutableLiveData<JsonObject> = order

    /** type 0 an ordinary envelope, 1 a task envelope (the tab's position). */
    fun send(liveId: String, payerType: Int, type: Int, amount: String, count: String) {
        amountTip.value = null
        LiveRoomApi.INSTANCE.sendRedEnvelope(liveId, payerType, type, amount, count)
            .enqueue(object : RequestCallback<JsonObject>() {
                override fun onReqSuccess(result: JsonObject?) {
                    order.value = result
                }

                override fun onReqFailed(code: Int, message: String?) {
                    if (code in AMOUNT_MORE..NUMBER_SIGNAL_LESS) amountTip.value = code else ToastUtils.showToast(message)
                }
            })
    }
}
