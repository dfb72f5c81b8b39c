/*
 * Binds or verifies a bank card number, which is encrypted with MobileCipherUtils before sending.
 * Both requests share createCallback, which forwards success or failure to the CardCallback set
 * through setCallback, read when the response arrives. onDestroy clears that callback before the
 * base teardown, so results that arrive afterwards are ignored.
 */
package com.melritec.account.mvp.presenter

import com.melritec.common.mvp.BasePresenter
import com.melritec.common.mvp.IView
import api.ApiClient
import cipher.MobileCipherUtils
import callback.RequestCallback2

class BankCardPresenter : BasePresenter<IView>() {

    companion object {
        /**
         * Fixed value sent as the first argument of every bindBankCard request.
         */
        private const val DEFAULT_MODE = 1
    }

    private var callback: CardCallback? = null

    fun setCallback(callback: CardCallback) {
        this.callback = callback
    }

    /** 校验银行卡 */
    fun bindCard(cardId: String, accountChannel: String) {
        ApiClient.service
                .bindBankCard(DEFAULT_MODE, MobileCipherUtils.encrypt(cardId), accountChannel, true)
                .bindLifecycle(lifecycleOwner)
                .enqueue(createCallback())
    }

    /** 携带 verifyCredentials 校验银行卡 */
    fun verifyCard(cardId: String, verifyCredentials: String) {
        ApiClient.service
                .verifyBankCard(MobileCipherUtils.encrypt(cardId), verifyCredentials)
                .bindLifecycle(lifecycleOwner)
                .enqueue(createCallback())
    }

    override fun onDestroy() {
        callback = null
        super.onDestroy()
    }

    /**
     * Results are dropped while no callback is set, including after onDestroy.
     */
    private fun createCallback(): RequestCallback2<String> = object : RequestCallback2<String>() {
        override fun onReqSuccess(data: String) {
            callback?.onSuccess()
        }

        override fun onReqFailed(errorCode: Int, errorMsg: String) {
            callback?.onFailed(errorCode, errorMsg)
        }
    }

    interface CardCallback {
        fun onSuccess()
        fun onFailed(errorCode: Int, errorMsg: String)
    }
}
