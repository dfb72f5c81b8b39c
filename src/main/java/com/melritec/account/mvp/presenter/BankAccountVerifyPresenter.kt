/*
 * Verifies a bank account number and sends a captcha-gated SMS code, reporting outcomes back to
 * the screen. Both verify methods encrypt the account with MobileCipherUtils and send it either
 * alone or with a verify credentials string. They share createCallback, which forwards results to
 * the single BankVerifyCallback installed through setCallback. onDestroy clears that field, so
 * responses arriving later are dropped. sendSmsCode runs the captcha step first and only issues
 * the SMS request from the captcha success hook, reporting to the CaptchaCallback passed with that
 * call.
 */
package com.melritec.account.mvp.presenter

import com.melritec.common.global.entity.CaptchaBody
import com.melritec.common.mvp.IModel
import com.melritec.common.mvp.IView
import com.melritec.core.uitls.DecimalUtils
import api.AccountApi
import api.ApiClient
import cipher.MobileCipherUtils
import captcha.SendCodeCallback
import callback.RequestCallback2

class BankAccountVerifyPresenter : AppBasePresenter<IModel?, IView>() {

    /**
     * Must be set before either verify call; while it is null, createCallback's safe calls
     * silently discard results.
     */
    private var callback: BankVerifyCallback? = null

    fun setCallback(callback: BankVerifyCallback) {
        this.callback = callback
    }

    /** 校验银行账户，结果回调到 callback */
    fun verifyBankAccount(bankAccount: String) {
        ApiClient.service
                .verifyBankAccount(MobileCipherUtils.encrypt(bankAccount), true)
                .bindLifecycle(lifecycleOwner)
                .enqueue(createCallback())
    }

    /** 携带 verifyCredentials 校验银行账户 */
    fun verifyBankAccountCredentials(bankAccount: String, verifyCredentials: String) {
        ApiClient.service
                .verifyBankAccountWithCredentials(MobileCipherUtils.encrypt(bankAccount), verifyCredentials)
                .bindLifecycle(lifecycleOwner)
                .enqueue(createCallback())
    }

    /** 先完成极验校验，再携带 challenge 发送短信验证码 */
    fun sendSmsCode(mobile: String, countryCode: Int, callback: CaptchaCallback) {
        // The SMS request is nested inside the captcha success hook, so no code is requested until
        // the captcha step passes and yields a challenge.
        captchaHelper.requestLoginCaptcha("login", object : SendCodeCallback {
            override fun onSuccess(challenge: String?) {
                val body: CaptchaBody = CaptchaBody()
                // A null challenge is sent as an empty string, and the mobile number goes out
                // encoded by DecimalUtils.encode rather than as plain text.
                body.geetest = CaptchaBody.GeeTestBean(
                        1,
                        DecimalUtils.encode(mobile),
                        challenge ?: ""
                )
                AccountApi.INSTANCE
                        .sendCode("login", mobile, countryCode, null, "sms", body.toMap())
                        .bindLifecycle(lifecycleOwner)
                        .enqueue(CaptchaCallbackAdapter(callback))
            }

            override fun onFailed(errorCode: String?, error: String?, canShowToast: Boolean) {
                // Captcha-stage failures are reported with code -1, and a null message becomes
                // empty; the activity turns an empty message into its generic network-error toast.
                callback.onFailed(-1, error ?: "")
            }
        }, true, "sms")
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so that any response still in flight finds no callback
        // and does nothing.
        callback = null
        super.onDestroy()
    }

    /**
     * A fresh object is built per request, but it reads the callback field when the response
     * arrives, not when the request starts.
     */
    private fun createCallback(): RequestCallback2<String> = object : RequestCallback2<String>() {
        override fun onReqSuccess(data: String) {
            callback?.onSuccess()
        }

        override fun onReqFailed(errorCode: Int, errorMsg: String) {
            callback?.onFailed(errorCode, errorMsg)
        }
    }

    /** 适配 RequestCallback2 的发验证码回调 */
    private class CaptchaCallbackAdapter(
            private val callback: CaptchaCallback
    ) : RequestCallback2<Any>() {
        /**
         * Forwards to the callback given to sendSmsCode rather than the callback field, so
         * clearing the field in onDestroy does not affect it.
         */
        override fun onReqSuccess(data: Any) {
            callback.onSuccess()
        }

        override fun onReqFailed(errorCode: Int, errorMsg: String) {
            callback.onFailed(errorCode, errorMsg)
        }
    }

    interface BankVerifyCallback {
        fun onSuccess()
        fun onFailed(errorCode: Int, errorMsg: String)
    }

    interface CaptchaCallback {
        fun onSuccess()
        fun onFailed(errorCode: Int, errorMsg: String)
    }
}
