/*
 * Runs a one-tap phone verification flow through GeeTestManager for one of three purposes chosen
 * by type: binding a phone, resetting the login password or resetting the trade password. The
 * companion start methods open this activity only when GeeTestManager is available, and otherwise
 * go straight to the manual screen for that type. initViews builds a title bar and an append view
 * and passes them, with an auth-page config, to GeeTestManager.startVerify. Its listener records
 * the host auth activity, tracks the protocol checkbox and hands the success token to
 * postVerifyToken. postVerifyToken then binds the phone, opens SetPasswordActivity, or verifies
 * the token before opening SetTradePasswordActivity, and closeOneLogin resets GeeTestManager
 * before finishing.
 */
package com.melritec.account.mvp.ui.activity

import accountevent.OneLoginStartedEvent
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import api.ApiClient
import appcontext.AppContextHolder
import appevent.ActivityClearEvent
import refresh.RefreshEvent
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.account.geetest.GeetestCallbackHolder
import com.melritec.account.geetest.GeeTestListener
import com.melritec.account.geetest.GeeTestManager
import com.melritec.account.mvp.model.entity.Login
import com.melritec.account.mvp.model.entity.NoviceInfo
import com.melritec.account.mvp.model.entity.OneLoginBindErrorData
import com.melritec.account.utils.AgreementHelper
import com.melritec.account.utils.LoginUtils
import com.melritec.common.base.FBaseTrackActivity
import com.melritec.common.global.entity.CaptchaBody
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.uiLib.InputView
import com.melritec.common.utils.ToastUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import global.longbridge.libpierui.button.RoundButton
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import callback.RequestCallback
import skin.support.content.res.SkinCompatResources
import textwatcher.SimpleTextWatcher

@Route(group = "account", path = "/mine/bind_phone")
open class LBOneLoginActivity : FBaseTrackActivity<BasePresenter<*>>() {
    /**
     * Holds one of the TYPE_ constants and selects the titles, button text, tracking ids and
     * postVerifyToken branch. initParams rereads it from the intent and defaults it to
     * TYPE_BIND_PHONE.
     */
    @JvmField
    @Autowired(name = EXTRA_TYPE)
    var type: Int = 0
    /**
     * When true, the title bar shows a skip button instead of back and the invite code row may be
     * enabled. ActivityClearEvent is ignored, and a successful bind goes through
     * checkNoviceAndNavigate instead of closing with a toast.
     */
    @JvmField
    @Autowired(name = EXTRA_TYPE_LOGIN_BIND)
    var firstLoginBind: Boolean = false
    /**
     * Inflated in initTitleBar and handed to buildUiConfig, so it must exist before initOneLogin
     * runs.
     */
    lateinit var titleBar: CustomTitleBar
    lateinit var appendView: View
    lateinit var otherView: View
    /**
     * Set by reflection in findProtocolCheckBox. It stays null if that lookup fails, which makes
     * ProtocolCheckCallback's updates do nothing.
     */
    private var protocolCheckBox: CheckBox? = null
    /**
     * Starts false and is flipped by each onProtocolToggle. onAgreementRequired reads it to decide
     * between showing the agreement dialog and tracking the click.
     */
    private var isProtocolChecked = false
    /**
     * The auth activity GeeTestManager reports in onActivityReady. getHostActivity falls back to
     * this activity until it is set.
     */
    private var hostActivity: Activity? = null
    /**
     * Sent with bindOneLogin. The invite toggle clears it when hiding the input, and
     * InviteCodeWatcher updates it from edits.
     */
    private var inviteCode = ""
    /**
     * Only initTitleBar sets this, and only for first-login binds, so it stays false for every
     * other start.
     */
    var inputInviteCodeEnabled = false

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_TYPE_LOGIN_BIND = "first_login_bind"
        const val TYPE_BIND_PHONE: Int = 0
        const val TYPE_FORGET_PWD: Int = 1
        const val TYPE_FORGET_TRADE_PWD: Int = 2

        /**
         * Fallback without one-tap verification that opens the manual screen for the type. Any
         * type outside the three constants opens nothing.
         */
        fun startByType(context: Context, type: Int, isFirstLoginBind: Boolean = false) {
            when (type) {
                TYPE_BIND_PHONE -> SetPhoneActivity.start(context, 0, isFirstLoginBind)
                TYPE_FORGET_PWD -> ForgetPasswordActivity.start(context, ForgetPasswordActivity.TYPE_LOGIN)
                TYPE_FORGET_TRADE_PWD -> ForgetPasswordActivity.start(context, ForgetPasswordActivity.TYPE_TRADE)
            }
        }

        /**
         * Skips this activity entirely when GeeTestManager is unavailable. In that case the
         * fallback runs with isFirstLoginBind left false.
         */
        fun start(context: Context, type: Int) {
            if (!GeeTestManager.isAvailable()) {
                startByType(context, type)
                return
            }
            context.startActivity(Intent(context, LBOneLoginActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            })
        }

        /**
         * Same as start, but it carries the first-login flag on both the fallback path and the
         * intent.
         */
        fun startForFirstLogin(context: Context, type: Int, isFirstLoginBind: Boolean) {
            if (!GeeTestManager.isAvailable()) {
                startByType(context, type, isFirstLoginBind)
                return
            }
            context.startActivity(Intent(context, LBOneLoginActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_TYPE_LOGIN_BIND, isFirstLoginBind)
            })
        }
    }

    override fun getControlValue(): String? = null

    /**
     * No layout id is supplied here. The shown UI is the title bar, append view and auth layout
     * given to GeeTestManager, and initParams makes this window's background transparent.
     */
    override fun getLayoutId(): Int = 0

    /**
     * A page id is reported only for the bind type. It is the same id later passed to
     * trackElementClick for that type.
     */
    override fun getPageId(): String? {
        return if (type == TYPE_BIND_PHONE) {
            "50009"
        } else {
            null
        }
    }

    /**
     * Ignores the passed activity and builds the dialog on the top activity from AppContextHolder.
     */
    override fun createLoadingDialog(activity: Activity, msg: String): Dialog {
        return super.createLoadingDialog(getCurActivity(), msg)
    }

    /**
     * The EventBus registration made here is undone in onDestroy.
     */
    override fun initParams() {
        window.setBackgroundDrawableResource(R.color.transparent)
        EventBus.getDefault().register(this)
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_BIND_PHONE)
        // When the injected flag is already true, it is read again from the intent extra.
        if (firstLoginBind) {
            firstLoginBind = intent.getBooleanExtra(EXTRA_TYPE_LOGIN_BIND, false)
        }
    }

    override fun initViews() {
        setupViews()
    }

    private fun setupViews() {
        // Posts a RefreshEvent 200 ms later on the serial timer executor, without waiting on it.
        ThreadUtils.serialScheduledTimerExecutor.postDelayed({
            EventBus.getDefault().post(RefreshEvent())
        },200)
        // initTitleBar must run first because it sets inputInviteCodeEnabled, which initAppendView
        // and initOneLogin both read.
        initTitleBar()
        initAppendView()
        initOneLogin()
    }

    /**
     * Inflated without a parent because GeeTestManager places this view inside the auth page
     * through buildUiConfig.
     */
    private fun initAppendView() {
        appendView = LayoutInflater.from(this)
            .inflate(R.layout.geetest_include_phone_append_view, null)
        val tvMainTitle = appendView.findViewById<TextView>(R.id.gee_tv_main_title)
        val tvSubTitle = appendView.findViewById<TextView>(R.id.gee_tv_sub_title)
        val tvInviteCode = appendView.findViewById<TextView>(R.id.tv_invite_code)
        val inputInviteCode = appendView.findViewById<InputView>(R.id.input_invite_code)
        when (type) {
            TYPE_BIND_PHONE -> {
                // Opening the bind flow turns off the bind hint in AccountManager.
                AccountManager.setShowBindHint(false)
                tvMainTitle?.setText(R.string.account_bind_phone)
                tvSubTitle?.setText(R.string.account_for_safe_please_bind_phone)
            }
            TYPE_FORGET_PWD -> {
                tvMainTitle?.setText(R.string.account_forget_password)
                tvSubTitle?.setText(R.string.account_forget_password_verify_phone_first)
            }
            TYPE_FORGET_TRADE_PWD -> {
                tvMainTitle?.setText(R.string.account_forget_trade_password)
                tvSubTitle?.setText(R.string.account_forget_trade_password_verify_phone_first)
            }
        }
        if (inputInviteCodeEnabled) {
            tvInviteCode?.setOnClickListener {
                // shown is the state after this tap: true when the input was not visible, so each
                // tap flips it.
                val shown = (inputInviteCode?.visibility == View.VISIBLE).not()
                // Hiding uses INVISIBLE rather than GONE, so the input keeps its space in the
                // append view.
                inputInviteCode?.visibility = if (shown) View.VISIBLE else View.INVISIBLE
                if (shown) {
                    // Showing the input adopts any text it already holds, and hiding it clears
                    // inviteCode so a hidden code is not sent.
                    inviteCode = inputInviteCode?.text?.trim().toString()
                    inputInviteCode?.requestFocusAndSelection()
                } else {
                    inviteCode = ""
                    KeyboardUtils.hideSoftInput(getHostActivity(), inputInviteCode?.editText)
                }
                LoginUtils.updateInviteCodeView(this, tvInviteCode, shown)
            }
            LoginUtils.bindInviteCodeView(this, tvInviteCode, false, inputInviteCode)
            // After binding, the input starts hidden unless LoginUtils reports the invite code as
            // visible.
            if (!LoginUtils.isInviteCodeVisible()) {
                inputInviteCode?.visibility = View.INVISIBLE
            }
            inputInviteCode?.editText?.addTextChangedListener(InviteCodeWatcher(inputInviteCode, this))
        } else {
            // With the feature off, both the label and the input are removed from the layout.
            tvInviteCode?.visibility = View.GONE
            inputInviteCode?.visibility = View.GONE
        }
    }

    private fun initTitleBar() {
        titleBar = LayoutInflater.from(this)
            .inflate(R.layout.geetest_include_normal_custom_title_bar, null) as CustomTitleBar
        // On a first-login bind the back button is hidden and the right button is shown as a skip.
        titleBar.titleBarLeftBtn?.visibility = if (firstLoginBind) View.GONE else View.VISIBLE
        titleBar.titleBarRightBtn?.visibility = if (firstLoginBind) View.VISIBLE else View.GONE
        if (firstLoginBind) {
            titleBar.titleBarRightBtn?.setText(R.string.account_pass)
            // Skipping only navigates home; it does not finish this activity or reset
            // GeeTestManager.
            titleBar.titleBarRightBtn?.setOnClickListener {
                ServiceRouter.instance.home().navigation()
            }
            inputInviteCodeEnabled = LoginUtils.isInviteCodeEnabled()
        }
        // Back resets GeeTestManager and finishes, the same way as closeOneLogin.
        titleBar.titleBarLeftBtn?.setOnClickListener {
            closeOneLogin()
        }
    }

    /**
     * Adds a custom layout to the auth page whose button leaves one-tap verification for the
     * manual screen of the current type.
     */
    private fun buildAuthConfig(): AuthRegisterXmlConfig {
        return AuthRegisterXmlConfig.Builder()
            .setLayout(R.layout.geetest_include_phone_other_view, object : AbstractPnsViewDelegate() {
                override fun onViewCreated(v: View) {
                    // The layout must contain gee_btn_other; if it is missing, the non-null
                    // assertion throws while the auth view is being created.
                    val btnOther = v.findViewById<RoundButton>(R.id.gee_btn_other)!!
                    when (type) {
                        TYPE_BIND_PHONE -> btnOther.setText(R.string.account_bind_other_phone)
                        TYPE_FORGET_PWD -> btnOther.setText(R.string.account_verify_by_captcha)
                        TYPE_FORGET_TRADE_PWD -> btnOther.setText(R.string.account_verify_by_captcha)
                    }
                    btnOther.setOnClickListener {
                        when (type) {
                            TYPE_BIND_PHONE -> {
                                // The bind type tracks clicks under its page id "50009" and
                                // forget-password under "50006", while the trade-password path
                                // tracks nothing.
                                LbTrackerManager.trackElementClick("50009", 2)
                                SetPhoneActivity.start(this@LBOneLoginActivity, 0, firstLoginBind)
                            }
                            TYPE_FORGET_PWD -> {
                                LbTrackerManager.trackElementClick("50006", 4)
                                ForgetPasswordActivity.start(this@LBOneLoginActivity, ForgetPasswordActivity.TYPE_LOGIN)
                            }
                            TYPE_FORGET_TRADE_PWD -> ForgetPasswordActivity.start(this@LBOneLoginActivity, ForgetPasswordActivity.TYPE_TRADE)
                        }
                    }
                }
            })
            .build()
    }

    private fun initOneLogin() {
        // Verify text is the default; only the bind type uses the bind label.
        var loginBtnText = AppContextHolder.getAppContext().getString(R.string.common_one_verify)
        if (type == TYPE_BIND_PHONE) {
            loginBtnText = AppContextHolder.getAppContext().getString(R.string.common_one_bind)
        }
        // Extra room is given to the append view only when the invite code row is enabled: 70
        // instead of 0.
        val appendViewHeight = if (inputInviteCodeEnabled) 70 else 0
        // GeeTestManager is reset before starting, as it is again in closeOneLogin on exit.
        GeeTestManager.reset()
        GeeTestManager.startVerify(this, GeetestCallbackHolder.buildUiConfig(
            titleBar,
            appendView,
            buildAuthConfig(),
            loginBtnText,
            appendViewHeight
        ),
            object : GeeTestListener {
                // hostActivity must be set before findProtocolCheckBox, because that lookup
                // returns early when it is null.
                override fun onActivityReady(activity: Activity) {
                    hostActivity = activity
                    EventBus.getDefault().post(OneLoginStartedEvent())
                    SystemUiUtils.setStatusBarColor(
                        activity,
                        SkinCompatResources.getColor(activity, R.color.front_bg_color_1)
                    )
                    findProtocolCheckBox()
                }

                // On any verification error the error is logged, the manual screen for the type
                // opens with the first-login flag, and this activity finishes through finishDelay.
                override fun onVerifyError(errorCode: String, msg: String) {
                    LogUtils.error("OpenAuth", "errorCode:${errorCode}msg:$msg")
                    startByType(context, type, firstLoginBind)
                    finishDelay()
                }

                override fun onProtocolToggle() {
                    isProtocolChecked = !isProtocolChecked
                }

                // Unchecked opens the agreement dialog over the auth page, and
                // ProtocolCheckCallback copies the choice onto its checkbox. Checked only records
                // a tracking click for the bind and forget-password types.
                override fun onAgreementRequired() {
                    if (!this@LBOneLoginActivity.isProtocolChecked) {
                        AgreementHelper.showAgreementDialog(getHostActivity(),
                            ProtocolCheckCallback(this@LBOneLoginActivity)
                        )
                    } else if (type == TYPE_FORGET_PWD) {
                        LbTrackerManager.trackElementClick("50006", 3)
                    } else if (type == TYPE_BIND_PHONE) {
                        LbTrackerManager.trackElementClick("50009", 1)
                    }
                }

                override fun onSuccess(token: String) {
                    postVerifyToken(token)
                }

                // Cancelling finishes this activity directly, without going through closeOneLogin.
                override fun onUserCancel() {
                    finish()
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Closes only when the event lists this class, and never during a first-login bind, so that
     * flow survives a clear broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(finishActivityEvent: ActivityClearEvent?) {
        if (finishActivityEvent != null && finishActivityEvent.targetClasses.contains(javaClass) && !firstLoginBind) {
            closeOneLogin()
        }
    }

    private fun getCurActivity(): Activity {
        return AppContextHolder.getTopActivity()
    }

    private fun getHostActivity(): Activity {
        return hostActivity ?: this
    }

    private fun closeOneLogin() {
        GeeTestManager.reset()
        finish()
    }

    /**
     * Routes the one-tap token by type. Bind and trade-password send it to the server, while
     * forget-password passes it on to SetPasswordActivity.
     */
    fun postVerifyToken(token: String) {
        if (type == TYPE_BIND_PHONE) {
            try {
                val body = CaptchaBody()
                body.onelogin = CaptchaBody.OneLoginBean(token)
                // The call is bound to this activity's lifecycle and runs synchronously on
                // serialIoExecutor. Its result is then handled on serialScheduledTimerExecutor.
                val call = ApiClient.service
                    .bindOneLogin(inviteCode, body.toMap())
                    .bindLifecycle(this)
                ThreadUtils.serialIoExecutor.submit {
                    val response = call.executeResponse()
                    ThreadUtils.serialScheduledTimerExecutor.post {
                        if (response.error() != null) {
                            when (response.error().code) {
                                // Code 403005 resets GeeTestManager, then casts the body to
                                // OneLoginBindErrorData and opens the bind-conflict page with its
                                // mobile and the error message. Nothing opens when the body is
                                // null.
                                403005 -> {
                                    GeeTestManager.reset()
                                    response.body()?.let {
                                        val data = it as OneLoginBindErrorData
                                        ServiceRouter.instance.bindPhoneConflictPage(
                                            data.mobile, -1,
                                            response.error().message,
                                            1, firstLoginBind
                                        ).navigation()
                                    }
                                }
                                else -> {
                                    // For any other error code, an HTTP 200 status is treated as a
                                    // bound phone: user info is refreshed, then a first-login bind
                                    // goes to checkNoviceAndNavigate and any other bind closes
                                    // with a success toast.
                                    if (response.code() == 200) {
                                        AccountManager.getInstance().refreshUserInfo(this, null)
                                        if (firstLoginBind) {
                                            checkNoviceAndNavigate()
                                        } else {
                                            closeOneLogin()
                                            ToastUtils.showToast(R.string.account_bind_phone_success)
                                        }
                                    } else {
                                        ToastUtils.showToast(R.string.account_phone_bound_fail)
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToast(R.string.account_phone_bound_fail)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (type == TYPE_FORGET_PWD) {
            // The token goes straight to SetPasswordActivity, and this activity closes 200 ms
            // later.
            SetPasswordActivity.startOneLogin(this, 1, token)
            ThreadUtils.serialScheduledTimerExecutor.postDelayed({
                closeOneLogin()
            }, 200L)
        } else if (type == TYPE_FORGET_TRADE_PWD) {
            val body = CaptchaBody()
            body.onelogin = CaptchaBody.OneLoginBean(token)
            ApiClient.service.verifyOneLogin(body.toMap())
                .bindLifecycle(this).enqueue(object : RequestCallback<Login?>() {
                    override fun onReqSuccess(result: Login?) {
                        // A null result or missing credentials leaves the auth page open and opens
                        // nothing.
                        if (result?.credentials == null) {
                            return
                        }
                        // SetTradePasswordActivity receives both the one-tap token and the
                        // credentials token from the verify response.
                        SetTradePasswordActivity.start(
                            this@LBOneLoginActivity,
                            0,
                            token,
                            result.credentials.token
                        )
                        ThreadUtils.serialScheduledTimerExecutor.postDelayed({
                            closeOneLogin()
                        }, 200L)
                    }

                    // A failed verification only resets GeeTestManager; this activity stays open.
                    override fun onReqFailed(code: Int, message: String?) {
                        GeeTestManager.reset()
                    }

                })
        }
    }

    /**
     * Opens the novice guide only when the server reports a novice and the "novice_guide" switch
     * is on, and home otherwise. A failed request also goes home, and either path closes this
     * activity 300 ms later.
     */
    private fun checkNoviceAndNavigate() {
        ApiClient.service.getNoviceInfo()
            .enqueue(object : RequestCallback<NoviceInfo?>() {
                override fun onReqSuccess(result: NoviceInfo?) {
                    if (result?.isIs_novice == true && ConfigManager2.getInstance().isSwitchOn("novice_guide")) {
                        ServiceRouter.instance.noviceGuidePage().navigation()
                    } else {
                        ServiceRouter.instance.home().navigation()
                    }
                    ThreadUtils.serialScheduledTimerExecutor.postDelayed({
                        closeOneLogin()
                    }, 300L)
                }

                override fun onReqFailed(code: Int, message: String) {
                    ServiceRouter.instance.home().navigation()
                    ThreadUtils.serialScheduledTimerExecutor.postDelayed({
                        closeOneLogin()
                    }, 300L)
                }
            })
    }

    /**
     * Mirrors the agreement dialog's answer onto the auth page's checkbox. It does nothing when
     * protocolCheckBox was never found.
     */
    internal class ProtocolCheckCallback(val activity: LBOneLoginActivity) : AgreementHelper.AgreementAction {
        override fun onDisagree() {
            activity.protocolCheckBox?.isChecked = false
        }

        override fun onAgree() {
            activity.protocolCheckBox?.isChecked = true
        }
    }

    // The auth page keeps its protocol checkbox in a private field
    private fun findProtocolCheckBox() {
        // getDeclaredField searches only the host's own class, not its superclasses. A missing
        // field or a null or non-CheckBox value throws, is caught, and leaves protocolCheckBox
        // null.
        val activityName = hostActivity?.javaClass ?: return
        try {
            val field = activityName.getDeclaredField("mProtocolSelectCB")
            field.isAccessible = true
            protocolCheckBox = field.get(hostActivity) as CheckBox
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps inviteCode in step with the input's text as the user types.
     */
    internal class InviteCodeWatcher(
        private val inviteCodeInputView: InputView,
        private val activity: LBOneLoginActivity
    ) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // Edits are ignored unless the inner edit text is visible, so inviteCode keeps its
            // last value while that view is hidden.
            if (inviteCodeInputView.editText.visibility != View.VISIBLE) return
            activity.inviteCode = s.toString().trim()
        }
    }
}
