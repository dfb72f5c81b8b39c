/*
 * Asks for an ID card number and has the presenter check it, either while binding a card at login
 * or during a password reset, then moves on to bank account verification. Callers use
 * startForLoginBind or startForResetPwd, which pack the mode and its data into intent extras.
 * initParams reads them back, and the success callback forwards every value unchanged to
 * BankAccountVerifyActivity. The Next button is enabled only while the trimmed input is non-empty,
 * and it also serves as the progress indicator. An ActivityClearEvent naming this class closes the
 * screen; the EventBus subscription is held from initViews until onDestroy.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.mvp.presenter.BankCardPresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.InputView
import com.melritec.common.utils.ToastUtils
import global.longbridge.libpierui.button.RoundButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import appevent.ActivityClearEvent
import eventbus.EventBusRegistry
import textwatcher.SimpleTextWatcher
import kotlin.jvm.JvmStatic

/**
 * 登录绑卡，id证件核实页
 */
@Route(path = "/account/idVerify")
class IDVerifyActivity : LoginRegisterBaseActivity<BankCardPresenter>() {

    /**
     * The mode is stored in the intent and passed on to the next screen; onNextClick branches only
     * on these two values.
     */
    companion object {
        const val MODE_LOGIN_BIND = 1
        const val MODE_RESET_PWD = 2

        private const val MODE_EXTRA = "id_verify_mode"
        private const val CREDENTIALS_EXTRA = "id_verify_credentials"
        private const val ACCOUNT_EXTRA = "id_verify_account"
        private const val PASSWORD_EXTRA = "id_verify_password"
        private const val RESET_MOBILE_EXTRA = "id_verify_reset_mobile"
        private const val RESET_COUNTRY_CODE_EXTRA = "id_verify_reset_country_code"
        private const val RESET_CODE_EXTRA = "id_verify_reset_code"

        @JvmStatic
        fun startForLoginBind(context: Context, account: String?, password: String?) {
            startWithExtras(
                    context = context,
                    mode = MODE_LOGIN_BIND,
                    account = account,
                    password = password
            )
        }

        @JvmStatic
        fun startForResetPwd(
                context: Context,
                verifyCredentials: String?,
                mobile: String?,
                countryCode: Int,
                code: String?
        ) {
            startWithExtras(
                    context = context,
                    mode = MODE_RESET_PWD,
                    verifyCredentials = verifyCredentials,
                    resetMobile = mobile,
                    resetCountryCode = countryCode,
                    resetCode = code
            )
        }

        /**
         * Every extra is written, including nulls and the default country code 0, so initParams
         * reads the same set of keys in both modes; values the chosen mode does not use stay null.
         */
        private fun startWithExtras(
                context: Context,
                mode: Int,
                verifyCredentials: String? = null,
                account: String? = null,
                password: String? = null,
                resetMobile: String? = null,
                resetCountryCode: Int = 0,
                resetCode: String? = null
        ) {
            val intent = Intent(context, IDVerifyActivity::class.java).apply {
                putExtra(MODE_EXTRA, mode)
                putExtra(CREDENTIALS_EXTRA, verifyCredentials)
                putExtra(ACCOUNT_EXTRA, account)
                putExtra(PASSWORD_EXTRA, password)
                putExtra(RESET_MOBILE_EXTRA, resetMobile)
                putExtra(RESET_COUNTRY_CODE_EXTRA, resetCountryCode)
                putExtra(RESET_CODE_EXTRA, resetCode)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var inputIdcard: InputView
    private lateinit var btnNext: RoundButton

    /**
     * These defaults apply when the intent lacks an extra, so a plain start without extras runs in
     * login-bind mode.
     */
    private var mode: Int = MODE_LOGIN_BIND
    private var verifyCredentials: String? = null
    private var account: String? = null
    private var password: String? = null
    private var resetMobile: String? = null
    private var resetCountryCode: Int = 0
    private var resetCode: String? = null

    private val accountService: AccountService? by lazy {
        ServiceRouter.instance.accountService() as AccountService?
    }

    /**
     * Returns an empty string when no account service is registered or it gives no id, so bindCard
     * always receives a non-null value.
     */
    private fun getAccountIdentifier(): String = accountService?.getAccountId().orEmpty()

    override fun getContentLayoutResId(): Int {
        return R.layout.account_activity_id_verify
    }

    override fun initParams() {
        intent?.let {
            mode = it.getIntExtra(MODE_EXTRA, MODE_LOGIN_BIND)
            verifyCredentials = it.getStringExtra(CREDENTIALS_EXTRA)
            account = it.getStringExtra(ACCOUNT_EXTRA)
            password = it.getStringExtra(PASSWORD_EXTRA)
            resetMobile = it.getStringExtra(RESET_MOBILE_EXTRA)
            resetCountryCode = it.getIntExtra(RESET_COUNTRY_CODE_EXTRA, 0)
            resetCode = it.getStringExtra(RESET_CODE_EXTRA)
        }
    }

    override fun initViews() {
        EventBusRegistry.register(this)
        setMainTitle(R.string.account_label_verify_idcard)
        setSubTitle(R.string.account_login_verify_idcard)
        inputIdcard = rootView.findViewById<InputView>(R.id.input_idcard)!!
        btnNext = rootView.findViewById<RoundButton>(R.id.btn_next)!!
        // Starts disabled because the watcher below fires only on later edits.
        btnNext.setEnabled(false)

        inputIdcard.editText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                val content = inputIdcard.text?.trim() ?: ""
                btnNext.setEnabled(content.isNotEmpty())
            }
        })
        btnNext.setOnClickListener { onNextClick() }
        // Both callbacks return early once the activity is finishing or destroyed, so a late
        // server reply neither touches the button nor opens the next screen.
        mPresenter.setCallback(object : BankCardPresenter.CardCallback {
            override fun onSuccess() {
                if (isFinishing || isDestroyed) return
                dismissProgress()
                BankAccountVerifyActivity.start(
                        this@IDVerifyActivity,
                        mode,
                        verifyCredentials,
                        account,
                        password,
                        resetMobile,
                        resetCountryCode,
                        resetCode
                )
            }

            override fun onFailed(code: Int, message: String) {
                if (isFinishing || isDestroyed) return
                dismissProgress()
                // An empty message only stops the spinner and shows no toast.
                if (message.isNotEmpty()) {
                    ToastUtils.showMessage(message)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusRegistry.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: ActivityClearEvent?) {
        // A null event, or one that lists only other classes, is ignored.
        if (event != null && event.targetClasses.contains(IDVerifyActivity::class.java)) {
            finish()
        }
    }

    /**
     * initViews calls mPresenter.setCallback, so this must have run before initViews.
     */
    override fun setupComponent() {
        mPresenter = BankCardPresenter()
    }

    /**
     * Progress is shown on the Next button itself, and dismissProgress hides it there.
     */
    override fun showProgress() {
        btnNext.showProgress()
    }

    override fun dismissProgress() {
        btnNext.hideProgress()
    }

    private fun onNextClick() {
        val idCardNumber = inputIdcard.text?.trim().orEmpty()
        // Guards against whitespace-only input, although the watcher normally keeps the button
        // disabled in that case.
        if (idCardNumber.isEmpty()) {
            return
        }
        showProgress()
        when (mode) {
            MODE_LOGIN_BIND -> {
                mPresenter.bindCard(idCardNumber, getAccountIdentifier())
            }
            // Reset mode needs the credentials passed to startForResetPwd; without them it stops
            // the spinner and shows the generic network error instead of calling the presenter.
            MODE_RESET_PWD -> {
                val credentials = verifyCredentials.orEmpty()
                if (credentials.isEmpty()) {
                    dismissProgress()
                    ToastUtils.showMessage(getString(R.string.common_network_error_try_later))
                    return
                }
                mPresenter.verifyCard(idCardNumber, credentials)
            }
        }
    }
}
