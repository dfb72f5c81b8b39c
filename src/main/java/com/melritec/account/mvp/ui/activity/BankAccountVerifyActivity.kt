/*
 * Screen where the user enters a bank account number; the mode launch extra decides what follows a
 * successful check. In mode 1 it verifies the account, then fetches the contact list and decrypts
 * the first phone entry's mobile. It then sends an SMS code through the presenter's captcha step
 * and routes to the SMS verify screen. In mode 2 it verifies with the credentials from the launch
 * extras and opens SetPasswordActivity with the reset mobile and code. Either success posts an
 * ActivityClearEvent that this screen, registered on EventBus, also receives to finish itself. The
 * button's spinner is shown on submit and hidden on every terminal branch.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.mvp.model.entity.ContactVerifyBean
import com.melritec.account.mvp.presenter.BankAccountVerifyPresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.InputView
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils2
import global.longbridge.libpierui.button.RoundButton
import textwatcher.SimpleTextWatcher
import api.ApiClient
import cipher.MobileCipherUtils
import appevent.ActivityClearEvent
import eventbus.EventBusRegistry
import callback.RequestCallback2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/account/bankAccountVerify")
class BankAccountVerifyActivity : LoginRegisterBaseActivity<BankAccountVerifyPresenter>() {

    companion object {
        private const val MODE_EXTRA = "bank_verify_mode"
        private const val CREDENTIALS_EXTRA = "bank_verify_credentials"
        private const val ACCOUNT_EXTRA = "bank_verify_account"
        private const val PASSWORD_EXTRA = "bank_verify_password"
        private const val RESET_MOBILE_EXTRA = "bank_verify_reset_mobile"
        private const val RESET_COUNTRY_CODE_EXTRA = "bank_verify_reset_country_code"
        private const val RESET_CODE_EXTRA = "bank_verify_reset_code"

        /**
         * 验证链路启动入口
         * @param mode 1 = 校验银行账户后查询联系方式并发送短信验证码
         *             2 = 携带 verifyCredentials 校验后跳转设置密码
         */
        @JvmStatic
        fun start(context: Context, mode: Int, verifyCredentials: String?,
                  account: String?, password: String?, resetMobile: String?,
                  resetCountryCode: Int, resetCode: String?) {
            // Every extra is written even when null; initParams reads them back with defaults of
            // mode 1 and country code 0.
            val intent = Intent(context, BankAccountVerifyActivity::class.java)
            intent.putExtra(MODE_EXTRA, mode)
            intent.putExtra(CREDENTIALS_EXTRA, verifyCredentials)
            intent.putExtra(ACCOUNT_EXTRA, account)
            intent.putExtra(PASSWORD_EXTRA, password)
            intent.putExtra(RESET_MOBILE_EXTRA, resetMobile)
            intent.putExtra(RESET_COUNTRY_CODE_EXTRA, resetCountryCode)
            intent.putExtra(RESET_CODE_EXTRA, resetCode)
            context.startActivity(intent)
        }
    }

    private lateinit var inputBankAccount: InputView
    private lateinit var btnNext: RoundButton

    /**
     * submitBankAccount and the verify success handler act only on modes 1 and 2.
     */
    private var mode: Int = 1
    private var credentials: String? = null
    private var account: String? = null
    private var password: String? = null
    private var resetMobile: String? = null
    /**
     * Stays 0 when the extra is missing, and that value is passed on unchanged to
     * SetPasswordActivity.
     */
    private var resetCountryCode: Int = 0
    private var resetCode: String? = null

    override fun setupComponent() {
        mPresenter = BankAccountVerifyPresenter()
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.account_activity_bank_account_verify
    }

    override fun initParams() {
        val intent = intent
        if (intent != null) {
            mode = intent.getIntExtra(MODE_EXTRA, 1)
            credentials = intent.getStringExtra(CREDENTIALS_EXTRA)
            account = intent.getStringExtra(ACCOUNT_EXTRA)
            password = intent.getStringExtra(PASSWORD_EXTRA)
            resetMobile = intent.getStringExtra(RESET_MOBILE_EXTRA)
            resetCountryCode = intent.getIntExtra(RESET_COUNTRY_CODE_EXTRA, 0)
            resetCode = intent.getStringExtra(RESET_CODE_EXTRA)
        }
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroy, so the screen can be closed by an
        // ActivityClearEvent while it is alive.
        EventBusRegistry.register(this)

        setMainTitle(R.string.account_label_verify_security_no)
        setSubTitle(R.string.account_login_verify_security_no)

        inputBankAccount = rootView.findViewById<InputView>(R.id.input_bank_account)!!
        btnNext = rootView.findViewById<RoundButton>(R.id.btn_next)!!
        // Starts disabled and is enabled by the text watcher only once the trimmed input is
        // non-empty.
        btnNext.isEnabled = false

        mPresenter.attachView(this, btnNext, "BankAccountVerifyActivity")

        inputBankAccount.editText?.addTextChangedListener(
                object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        // Trimming means whitespace-only input keeps the button disabled.
                        val value = inputBankAccount.text?.trim() ?: ""
                        btnNext.isEnabled = value.isNotEmpty()
                    }
                }
        )

        btnNext.setOnClickListener { _: View ->
            submitBankAccount()
        }

        mPresenter.setCallback(object : BankAccountVerifyPresenter.BankVerifyCallback {
            // The spinner is left showing on success because mode 1 goes on to further requests;
            // each later branch hides it itself.
            override fun onSuccess() {
                // Responses can arrive after the screen starts finishing, so UI work is skipped in
                // that case.
                if (isFinishing || isDestroyed) return
                when (mode) {
                    1 -> loadContactVerify()
                    2 -> goToSetPassword()
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                if (isFinishing || isDestroyed) return
                dismissProgress()
                // An empty failure message produces no toast here, unlike the contact and SMS
                // failure paths, which fall back to a generic message.
                if (errorMsg.isNotEmpty()) {
                    ToastUtils.showToast(errorMsg)
                }
            }
        })
    }

    override fun showProgress() {
        btnNext.showProgress()
    }

    override fun dismissProgress() {
        btnNext.hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusRegistry.unregister(this)
    }

    /**
     * Delivered on the main thread; the screen finishes only when the event lists this class among
     * its targets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(clearEvent: ActivityClearEvent?) {
        if (clearEvent == null) return
        if (clearEvent.targetClasses.contains(BankAccountVerifyActivity::class.java)) {
            finish()
        }
    }

    private fun submitBankAccount() {
        // The input is trimmed and checked again because the button state lags text changes only
        // by the watcher, and an empty value must not reach the server.
        val bankAccount = (inputBankAccount.text ?: "").trim()
        if (bankAccount.isEmpty()) return

        showProgress()
        when (mode) {
            1 -> {
                mPresenter.verifyBankAccount(bankAccount)
            }
            2 -> {
                // 模式 2：携带启动参数中的 verify_credentials 校验
                val creds = credentials ?: ""
                // Without launch credentials no request is made; the spinner is hidden and a
                // generic error is shown instead.
                if (creds.isEmpty()) {
                    dismissProgress()
                    ToastUtils.showToast(getString(R.string.common_network_error_try_later))
                    return
                }
                mPresenter.verifyBankAccountCredentials(bankAccount, creds)
            }
        }
    }

    /**
     * mode == 1 验证通过后：查询联系方式，拿到 mobile/countryCode 后走
     * BankAccountVerifyPresenter.sendSmsCode 发短信,
     * 成功后跳转短信验证页
     */
    private fun loadContactVerify() {
        // The request is bound to the activity itself rather than the presenter's lifecycle owner.
        ApiClient.service
                .getContactVerifyList(3, true)
                .bindLifecycle(this)
                .enqueue(object : RequestCallback2<ContactVerifyBean.ContactVerifyList?>() {
                    override fun onReqSuccess(data: ContactVerifyBean.ContactVerifyList?) {
                        if (isFinishing || isDestroyed) return
                        // A missing body or an empty tfa_list leaves no phone to send to, so the
                        // flow stops with the generic error.
                        if (data == null || CollectionUtils.isEmpty(data.tfa_list)) {
                            dismissProgress()
                            ToastUtils.showToast(getString(R.string.common_network_error_try_later))
                            return
                        }
                        // Takes the first entry with type 1 and a non-null phone; for example,
                        // with entries [type 2 with phone A, type 1 without phone, type 1 with
                        // phone B], phone B is chosen.
                        val phone = data.tfa_list
                                .firstOrNull { it.type == 1 && it.phone != null }
                                ?.phone
                        val mobileCipher = phone?.mobile_cipher ?: ""
                        val countryCode = NumberUtils2.parseInt(phone?.country_code)
                        // An empty cipher or a country code of 0 is treated as unusable contact
                        // data.
                        if (mobileCipher.isEmpty() || countryCode == 0) {
                            dismissProgress()
                            ToastUtils.showToast(getString(R.string.common_network_error_try_later))
                            return
                        }
                        // A null or empty decryption result also ends the flow, because the SMS
                        // request needs the plain mobile number.
                        val mobile = MobileCipherUtils.decrypt(mobileCipher) ?: ""
                        if (mobile.isEmpty()) {
                            dismissProgress()
                            ToastUtils.showToast(getString(R.string.common_network_error_try_later))
                            return
                        }
                        sendSmsAndNavigate(mobile, countryCode)
                    }

                    override fun onReqFailed(errorCode: Int, errorMsg: String) {
                        if (isFinishing || isDestroyed) return
                        dismissProgress()
                        // Falls back to the generic string when the server gives no message.
                        ToastUtils.showToast(errorMsg.ifEmpty {
                            getString(R.string.common_network_error_try_later)
                        })
                    }
                })
    }

    private fun sendSmsAndNavigate(mobile: String, countryCode: Int) {
        // The spinner keeps running through both the captcha step and the SMS request; only their
        // outcome hides it.
        mPresenter.sendSmsCode(mobile, countryCode,
                object : BankAccountVerifyPresenter.CaptchaCallback {
                    override fun onSuccess() {
                        if (isFinishing || isDestroyed) return
                        dismissProgress()
                        // Account and password come from the launch extras, defaulting to empty
                        // strings, and are forwarded together with the decrypted mobile and its
                        // country code.
                        ServiceRouter.instance.buildSmsVerify(
                                account ?: "",
                                password ?: "",
                                countryCode,
                                mobile,
                                "",
                                "",
                                "login_account",
                                true,
                                true
                        ).navigate()
                        // Navigation is started before the clear event is posted, so the SMS
                        // screen is opening when this verify chain closes.
                        closeVerifyFlow()
                    }

                    override fun onFailed(errorCode: Int, errorMsg: String) {
                        if (isFinishing || isDestroyed) return
                        dismissProgress()
                        ToastUtils.showToast(errorMsg.ifEmpty {
                            getString(R.string.common_network_error_try_later)
                        })
                    }
                })
    }

    /**
     * mode == 2 验证通过后：使用启动参数中的 verify_credentials 跳 SetPasswordActivity，
     * 然后关闭验证流链路
     */
    private fun goToSetPassword() {
        // The spinner is hidden first, so the empty-ticket branch below also leaves the button
        // usable.
        dismissProgress()
        val ticket = credentials ?: ""
        if (ticket.isEmpty()) {
            ToastUtils.showToast(getString(R.string.common_network_error_try_later))
            return
        }
        val mobile = resetMobile ?: ""
        val code = resetCode ?: ""
        // The same credentials used for verification are passed on as the ticket, together with
        // the reset mobile, country code and code from the launch extras.
        SetPasswordActivity.start(this, ticket, mobile, resetCountryCode, code, 1)
        closeVerifyFlow()
    }

    /**
     * Posting this event makes this activity's own onFinishEvent finish it, and also reaches any
     * other subscriber that checks for IDVerifyActivity in the target classes.
     */
    private fun closeVerifyFlow() {
        // 关闭 IDVerifyActivity + BankAccountVerifyActivity
        EventBusRegistry.post(ActivityClearEvent(
                IDVerifyActivity::class.java,
                BankAccountVerifyActivity::class.java
        ))
    }
}
