/*
 * Screen that collects a one-time code and sends it on according to smsType, a route extra that
 * names the flow (login, phone or email binding, password resets, trade two-factor checks).
 * initViews picks the titles, subtitle, button label and visible actions from smsType, then gives
 * the route values to the presenter. A completed code or a tap on the button calls next(). next()
 * dispatches to a presenter method or to the trade service. The presenter answers through the
 * LoginContractView callbacks, which branch on smsType again to open the follow-up screen.
 * EventBus is registered in initParams and unregistered in onDestroy. While registered, close and
 * clear events finish the page. Swipe-back and back presses in trade-auth flows reopen trade
 * login.
 */
package com.melritec.account.mvp.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.model.entity.NoviceInfo;
import com.melritec.account.mvp.presenter.VerificationCodePresenter;
import com.melritec.account.utils.AccountMaskUtils;
import com.melritec.account.utils.LoginUtils;
import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.android.libui.textview.VerificationCodeChangeListeners;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.DataCache;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.manager.TradeAuthManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.EditTextUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;

import global.longbridge.libpierui.button.RoundButton;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.AccountApi;
import callback.RequestCallback;
import contract.LoginContract2;
import appevent.ActivityClearEvent;
import events.H5NotifyEvent;
import webevent.CloseWebEvent;

/**
 * 验证码界面
 *
 * @see VerificationCodePresenter
 */
@Route(path = "/account/verificationCode")
public class VerificationCodeActivity extends LoginRegisterBaseActivity<VerificationCodePresenter> implements LoginContract2.LoginContractView {

    /**
     * Visible only when show_tfa_switch is set. In the trade_auth_2fa_pwd flow, checked sends
     * "close" and unchecked sends "open".
     */
    @BindView(R2.id.check_two_auth)
    SilentCheckBox checkTwoAuth;
    /**
     * Its listener disables tvNext on every edit and submits automatically once the code is
     * complete.
     */
    @BindView(R2.id.code_edit_text)
    VerificationCodeEditText codeEditText;
    /**
     * Its label depends on smsType, and it also shows the progress spinner used by showProgress
     * and dismissProgress.
     */
    @BindView(R2.id.tv_next)
    RoundButton tvNext;
    /**
     * Hidden in both TOTP flows, because those codes come from an authenticator rather than from a
     * sent message.
     */
    @BindView(R2.id.tv_resend)
    TextView tvResend;
    @BindView(R2.id.tv_use_voice)
    TextView tvUseVoice;
    /**
     * Made visible only in the two TOTP flows. onViewClicked2 opens the matching authenticator
     * screen from it.
     */
    @BindView(R2.id.tv_other_action)
    TextView tvOtherAction;

    /**
     * Handed to the presenter in initData and not read anywhere else on this screen.
     */
    @Autowired(name = "challenge")
    protected String challenge;
    /**
     * Chooses every branch on this screen. A value matching no branch gets the phone subtitle and
     * the "next step" label, unless the presenter maps it to login, and next() then submits
     * nothing.
     */
    @Autowired(name = "smsType")
    protected String smsType;
    @Autowired(name = "mobile")
    protected String mobile;
    /**
     * Used for the country name in the subtitle, for login and binding calls, and stored as a
     * string on a successful bind.
     */
    @Autowired(name = "countryCode")
    protected int countryCode;
    @Autowired(name = "email")
    protected String email;
    /**
     * Sent with the code in the login_pwd, login_account and login_email flows and in the
     * trade_auth_2fa_pwd check.
     */
    @Autowired(name = "password")
    protected String password;
    @Autowired(name = "account")
    protected String account;
    @Autowired(name = "show_tfa_switch")
    protected boolean show_tfa_switch;
    /**
     * Passed to bindPhone and changeMobileNew. In bindPhoneSuccess it chooses the novice-or-home
     * navigation over simply finishing.
     */
    @Autowired(name = "first_login_bind")
    protected boolean first_login_bind;
    /**
     * Only adds the edit icon to the subtitle.
     */
    @Autowired(name = "mobileCanModify")
    protected boolean mobileCanModify;
    @Autowired(name = "from_where")
    protected int fromWhere;
    /**
     * Inverted before reaching the presenter: setLogin(!isHalfLogin).
     */
    @Autowired(name = "isHalfLogin")
    protected boolean isHalfLogin;

    /**
     * thirdPlatform and thirdCode are used only by the third_login_bind_mobile submission.
     */
    @Autowired(name = "third_platform")
    protected int thirdPlatform;
    @Autowired(name = "third_code")
    protected String thirdCode;
    /**
     * Copied from the static LoginUtils.showFullPhoneFlag, which initParams then resets. The
     * unmasked display therefore applies only to the one opening that set the flag.
     */
    private boolean showFullPhone = false;
    /**
     * Read from DataCache under EXTRA_PHONE and passed on only for account_change_email_new.
     */
    private String extraPhone;
    public static final String EXTRA_PHONE = "extra_phone";
    /**
     * Read from DataCache under EXTRA_COUNTRY_CODE and used together with extraPhone.
     */
    private String extraCountryCode;
    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";

    @BindView(R2.id.tv_paste)
    TextView tvPaste;
    @BindView(R2.id.tv_tip_1)
    TextView tvTip1;
    @BindView(R2.id.tv_tip_2)
    TextView tvTip2;
    @BindView(R2.id.group_tip)
    View groupTip;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_verification_code;
    }

    /**
     * Tenant branding applies only to the listed trade-password and account-change types. When a
     * type is not listed or the item is null, the method returns before super, so the base setup
     * is skipped too. Example: smsType "login" returns at once, and so does
     * "trade_auth_2fa_app_totp", which is not in the set.
     */
    @Override
    protected void adaptTenantSetup(CapitalAccountItem multiCapitalItem) {
        Set<String> modifyTradePwTypes = new HashSet<>();
        modifyTradePwTypes.add("set_trade_password");
        modifyTradePwTypes.add("trade_auth_2fa");
        modifyTradePwTypes.add("trade_auth_2fa_pwd");
        modifyTradePwTypes.add("trade_auth_2fa_totp");
        modifyTradePwTypes.add("totp");
        modifyTradePwTypes.add("reset_trade_password_forget");
        modifyTradePwTypes.add("reset_trade_password");
        modifyTradePwTypes.add("account_change_mobile");
        modifyTradePwTypes.add("account_change_mobile_new");
        modifyTradePwTypes.add("account_change_email");
        modifyTradePwTypes.add("account_change_email_new");
        modifyTradePwTypes.add("reset_trade_password_id_card");
        modifyTradePwTypes.add("set_trade_password_email");
        modifyTradePwTypes.add("set_trade_password_id_card");
        if (!modifyTradePwTypes.contains(smsType) || multiCapitalItem == null)
            return;
        String name = multiCapitalItem.getOrgName();
        setTitleBarTitle(name);
        super.adaptTenantSetup(multiCapitalItem);
    }

    @Override
    protected void initParams() {
        EventBus.getDefault().register(this);
        // The flag is read and then cleared, so a later opening that does not set it again shows
        // masked values.
        showFullPhone = LoginUtils.showFullPhoneFlag;
        LoginUtils.showFullPhoneFlag = false;
        extraPhone = DataCache.get(EXTRA_PHONE, String.class);
        extraCountryCode = DataCache.get(EXTRA_COUNTRY_CODE, String.class);
    }

    /**
     * Any edit disables the button until the input reports completion. Completion re-enables it
     * and calls next() right away, so a full code is submitted without a tap. For login and
     * register it also records tracking step 1.
     */
    private void setupCodeListener() {
        codeEditText.setOnVerificationCodeChangedListener(new VerificationCodeChangeListeners.VerificationCodeChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvNext.setEnabled(false);
            }

            @Override
            public void onInputCompleted(CharSequence text) {
                tvNext.setEnabled(true);
                next();

                if ("login".equals(smsType) || "register".equals(smsType)) {
                    LbTrackerManager.track("50003", 1);
                }
            }
        });
    }

    /**
     * The set is built on each call. Besides the two mobile types, it also holds
     * account_change_email_new.
     */
    private boolean isBindMobileType() {
        Set<String> bindMobileType = new HashSet<>();
        Collections.addAll(bindMobileType, "bind_mobile", "change_mobile_new_mobile",
                "account_change_mobile_new", "account_change_email_new");
        return bindMobileType.contains(smsType);
    }

    private String getCountryName(int code) {
        return mPresenter.getCountryName(code);
    }

    @Override
    protected void initViews() {
        // In the email and TOTP branches below, the title, subtitle and button may be replaced.
        setMainTitle(R.string.account_verification_code);
        setupCodeListener();
        if (mobileCanModify || first_login_bind || isBindMobileType()) {
            setSubTitleDrawable(R.mipmap.account_verify_code_edit);
        }
        // login_account counts as an email flow only when an email extra was supplied.
        if ("change_email_new".equals(smsType) || "verify_email".equals(smsType)
                || "account_change_email".equals(smsType)
                || "account_change_email_new".equals(smsType)
                || "login_email".equals(smsType)
                || "set_password_email".equals(smsType)
                || "reset_password_email".equals(smsType)
                || ("login_account".equals(smsType) && !TextUtils.isEmpty(email))
                || "set_trade_password_email".equals(smsType)) {
            // With no email extra, the account's stored email is shown, either full or masked
            // depending on showFullPhone.
            if (TextUtils.isEmpty(email)) {
                setSubTitle(getString(R.string.account_verification_code_email_done_s,
                        showFullPhone ? AccountManager.getFullEmail() : AccountManager.getMaskedEmail()));
            } else {
                setSubTitle(getString(R.string.account_verification_code_email_done_s,
                        showFullPhone ? email : AccountMaskUtils.maskEmail(email)));
            }
        } else if ("trade_auth_2fa_pwd".equals(smsType)) {
            // The stored country code is a string, so it is parsed to a long and narrowed to int
            // for the name lookup.
            String countryName = getCountryName((int) NumberUtils2.parseLong(AccountManager.getInstance().getCountryCode()));
            setMainTitle(R.string.account_verify_second);
            setSubTitle(getString(R.string.account_verify_second_tip, countryName, showFullPhone ?
                    AccountManager.getInstance().getFullPhone() : AccountManager.getInstance().getMaskedPhone()));
            // The listener opens the configured "second-verify" web page that explains the check.
            View.OnClickListener listener = v -> {
                ServiceRouter.instance.webPage(ConfigManager2.getInstance().
                        getUrl("second-verify"), LBJsApi.class).navigation(v.getContext());
            };
            // With several capital accounts, the help opens from a question icon on the main
            // title; otherwise it opens from the title bar's right button.
            if (hasMultiCapitalAccount()) {
                TextView drawableEndResult = getMainTitle();
                drawableEndResult.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getDrawable(R.mipmap.common_icon_ask), null);
                drawableEndResult.setOnClickListener(listener);
            } else {
                TextView btnAction = getTitleBar().getTitleBarRightBtn();
                btnAction.setText(R.string.account_what_verify_second);
                btnAction.setOnClickListener(listener);
            }
        } else if ("trade_auth_2fa_totp".equals(smsType)) {
            setTitleBarTitle(getString(R.string.account_third_authenticator));
            setMainTitle(R.string.account_verify_authenticator_main);
            setSubTitle(R.string.account_verify_authenticator_sub);
            // The TOTP flow has no resend, but it offers pasting a code from the clipboard and a
            // link to the authenticator.
            tvResend.setVisibility(View.GONE);
            tvOtherAction.setVisibility(View.VISIBLE);
            tvPaste.setVisibility(View.VISIBLE);
        } else if ("trade_auth_2fa_app_totp".equals(smsType)) {
            setTitleBarTitle("");
            setMainTitle(R.string.account_totp_authenticator_title);
            setSubTitle(R.string.account_totp_authenticator_tip);
            tvResend.setVisibility(View.GONE);
            tvOtherAction.setVisibility(View.VISIBLE);
            tvPaste.setVisibility(View.GONE);
        } else {
            // With no mobile extra, the account's stored country and phone are shown. Otherwise
            // the route's country code and mobile are shown, masked by AccountMaskUtils unless
            // showFullPhone is set.
            if (TextUtils.isEmpty(mobile)) {
                String countryName = getCountryName((int) NumberUtils2.parseLong(AccountManager.getInstance().getCountryCode()));
                setSubTitle(getString(R.string.account_verification_code_done_s,
                        countryName, showFullPhone ? AccountManager.getInstance().getFullPhone() : AccountManager.getInstance().getMaskedPhone()));
            } else {
                String countryName = getCountryName(countryCode);
                String maskedPhone = AccountMaskUtils.maskPhone(mobile);
                setSubTitle(getString(R.string.account_verification_code_done_s,
                        countryName, showFullPhone ? mobile : maskedPhone));
            }
        }
        if ("bind_mobile".equals(smsType)) {
            tvNext.setText(R.string.account_bind_right_now);
        } else if ("login".equals(mPresenter.getSmsTypeKey(smsType))) {
            tvNext.setText(R.string.account_login);
        } else if ("account_change_mobile_new".equals(smsType) ||
                "account_change_email_new".equals(smsType)) {
            tvNext.setText(R.string.account_bind_right_now);
        } else {
            tvNext.setText(R.string.account_next_step);
        }
        // The route values reach the presenter before it binds the input and resend views and
        // starts.
        mPresenter.initData(mobile, countryCode, challenge, smsType, email);
        mPresenter.bindCodeInput(codeEditText);
        mPresenter.initResend(this, tvResend, tvUseVoice);
        mPresenter.start();
        mPresenter.setLogin(!isHalfLogin);

        // Only a completed swipe-back acts. It runs the same trade-auth cancel that onBackPressed
        // runs.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouched(int edgeFlag, int state) {

            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrolled(int xOffset, int yOffset,
                                   float scrollPercent) {

            }

            @Override
            public void onSwipeBackFinish() {
                doTrade2FACancel();
            }
        });

        if (show_tfa_switch) {
            checkTwoAuth.setVisibility(View.VISIBLE);
        } else {
            checkTwoAuth.setVisibility(View.GONE);
        }

        // Focus and keyboard are requested 300 ms later, and focusCodeInput checks that the view
        // still exists.
        ThreadUtils.postDelayed(this::focusCodeInput, 300);

        // The bullet prefix is passed as the indent marker, so wrapped lines line up after "· ".
        TextViewUtils.setIndentedText(tvTip1, "\u00b7 " + getString(R.string.account_mail_not_received_step_1), "\u00b7 ");
        TextViewUtils.setIndentedText(tvTip2, "\u00b7 " + getString(R.string.account_mail_not_received_step_2), "\u00b7 ");

        mPresenter.showTipGroup(groupTip);
    }

    /**
     * 下一步，校验验证码
     */
    public void next() {
        // A null Editable submits nothing and records no tracking.
        final Editable editable = codeEditText.getText();
        if (editable != null) {
            final String code = editable.toString();
            if ("register".equals(smsType)) {
            } else if ("login".equals(smsType)) {
                mPresenter.verifyLoginCode(code);
                if ("login".equals(smsType) || "register".equals(smsType)) {
                    LbTrackerManager.track("50003", 5);
                }
            } else if ("login_pwd".equals(smsType)) {
                // The password flows send the stored credentials together with the code, so a
                // wrong password is only found out at this step.
                mPresenter.loginPwd(countryCode, mobile, password, code);
            } else if ("login_account".equals(smsType)) {
                mPresenter.loginAccount(account, password, code);
            } else if ("login_email".equals(smsType)) {
                mPresenter.loginEmail(email, password, code);
            } else if ("reset_password".equals(smsType)) {
                mPresenter.resetPassword(code);
            } else if ("login_security".equals(smsType)) {
                mPresenter.loginSecurity(mobile, countryCode, code);
            } else if ("change_mobile".equals(smsType)
                    || "set_password".equals(smsType)
                    || "set_trade_password".equals(smsType)
                    || "set_trade_password_id_card".equals(smsType)
                    || "reset_trade_password".equals(smsType)
                    || "reset_trade_password_id_card".equals(smsType)
                    || "change_email".equals(smsType)
                    || "account_change_mobile".equals(smsType)
                    || "reset_password_by_id_card".equals(smsType)
                    || "account_change_email_by_phone".equals(smsType)
                    || "totp".equals(smsType)
                    || "reset_password_mobile".equals(smsType)) {
                // These types are verified generically. The presenter answers through
                // checkPhoneSuccess, which opens each type's follow-up screen.
                mPresenter.verifyOtherCode(code);
            } else if ("bind_mobile".equals(smsType)) {
                mPresenter.bindPhone(code, first_login_bind);
            } else if ("change_mobile_new_mobile".equals(smsType)) {
                mPresenter.changeMobileNew(code, first_login_bind);
            } else if ("trade_auth_2fa".equals(smsType)) {
                // The second argument is true when no trade authorization has been set up yet.
                mPresenter.verifyTrade2fa(code, !AccountManager.isTradeAuthSet());
            } else if ("trade_auth_2fa_pwd".equals(smsType)) {
                // The switch state is sent only when the switch was shown. Example:
                // show_tfa_switch with the box checked sends "close", and on success two-factor is
                // stored as disabled. With the switch hidden, the empty value leaves the stored
                // setting untouched.
                String tfaState = "";
                if (show_tfa_switch) {
                    tfaState = checkTwoAuth.isChecked() ? "close" : "open";
                }
                final String tfaVal = tfaState;
                // Success finishes the page and resets the trade service state. Failure only stops
                // the spinner, so the user can enter the code again.
                showProgress();
                final TradeService tradeService = ServiceRouter.instance.tradeService();
                tradeService.checkTradeStock(code, password, tfaVal, new TradeService.TradeResultCallback() {
                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(tfaVal)) {
                            AccountManager.setTfaEnabled("open".equals(tfaVal));
                        }
                        finish();
                        tradeService.resetTradeState();
                    }

                    @Override
                    public void onFail() {
                        dismissProgress();
                    }
                });
            } else if ("verify_email".equals(smsType)
                    || "change_email_new".equals(smsType)
                    || "account_change_email".equals(smsType)
                    || "set_password_email".equals(smsType)
                    || "reset_password_email".equals(smsType)
                    || "set_trade_password_email".equals(smsType)) {
                // Email codes are answered through checkEmailSuccess.
                mPresenter.verifyEmailCode(code);
            } else if ("guest_bind_mobile".equals(smsType)) {
                mPresenter.guestBindMobile(code);
            } else if ("reset_trade_password_forget".equals(smsType)) {
                mPresenter.resetTradePasswordForget(code);
            } else if ("account_change_mobile_new".equals(smsType)) {
                mPresenter.accountChangeMobileNew(code);
            } else if ("account_change_email_new".equals(smsType)) {
                // Uses the phone and country code cached in DataCache, not the route extras.
                mPresenter.accountChangeEmailNew(code, extraCountryCode, extraPhone);
            } else if ("third_login_bind_mobile".equals(smsType)) {
                mPresenter.thirdLoginBindMobile(thirdPlatform, thirdCode, countryCode, mobile, code);
            } else if ("trade_auth_2fa_totp".equals(smsType) || "trade_auth_2fa_app_totp".equals(smsType)) {
                showProgress();
                // Both TOTP flows share one request, and isTotp is false only for
                // trade_auth_2fa_app_totp.
                boolean isTotp = "trade_auth_2fa_totp".equals(smsType);
                final TradeService tradeService = ServiceRouter.instance.tradeService();
                tradeService.requestTradeAuth(isTotp, code, new TradeService.TradeResultCallback() {
                    @Override
                    public void onSuccess() {
                        finish();
                        tradeService.resetTradeState();
                    }

                    @Override
                    public void onFail() {
                        dismissProgress();
                    }
                });
            }
            // Tracking step 2 is recorded after the dispatch for login and register.
            if ("login".equals(smsType) || "register".equals(smsType)) {
                LbTrackerManager.track("50003", 2);
            }
        }
    }

    /**
     * Called after a generic code check passes, and routes to the next screen by smsType.
     * set_password forwards the entered code, and the id-card, mobile-reset and
     * set_trade_password_id_card paths forward the returned token. The totp type hands the token
     * back to the presenter.
     */
    @Override
    public void checkPhoneSuccess(String token) {
        if ("change_mobile".equals(smsType)) {
            SetPhoneActivity.start(this, 1);
        } else if ("set_password".equals(smsType)) {
            Editable editable = codeEditText.getText();
            if (editable != null) {
                SetPasswordActivity.start(this, 3, editable.toString(), fromWhere);
            }
        } else if ("set_trade_password".equals(smsType)) {
            // The page is scheduled to finish before the trade password screen opens, whereas the
            // other branches leave it on the stack.
            finishDelay();
            SetTradePasswordActivity.start(this, 3);
        } else if ("reset_trade_password".equals(smsType)) {
            SetTradePasswordActivity.start(this, 1, "", "", "");
        } else if ("reset_trade_password_id_card".equals(smsType)) {
            SetTradePasswordActivity.start(this, 1, "", "", token);
        } else if ("change_email".equals(smsType)) {
            SetEmailActivity.start(this, null);
            return;
        } else if ("account_change_mobile".equals(smsType)) {
            SetPhoneActivity.start(activity(), 11);
            return;
        } else if ("reset_password_by_id_card".equals(smsType)) {
            SetPasswordActivity.start(this, token, 1);
            return;
        } else if ("reset_password_mobile".equals(smsType)) {
            SetPasswordActivity.start(this, token, 1);
            return;
        } else if ("account_change_email_by_phone".equals(smsType)) {
            SetEmailActivity.start(activity(), "account_change_email_new",
                    "" + countryCode, mobile);
            return;
        } else if ("set_trade_password_id_card".equals(smsType)) {
            SetTradePasswordActivity.start(this, 3, "", "", token);
        } else if ("totp".equals(smsType)) {
            mPresenter.checkTotp(this, token);
        }
    }

    /**
     * Reacts only to reset_trade_password_forget, passing the mobile, country code, entered code
     * and token to the trade password screen.
     */
    @Override
    public void checkAuthPhoneSuccess(String token) {
        if ("reset_trade_password_forget".equals(smsType)) {
            Editable editable = codeEditText.getText();
            if (editable != null) {
                finishDelay();
                SetTradePasswordActivity.start(this, 0, mobile, countryCode, editable.toString(), token);
            }
        }
    }

    /**
     * change_email_new stores the new email and then, like any unmatched type, returns to the
     * account manager. The other branches open their own next screen and return before that.
     */
    @Override
    public void checkEmailSuccess(String token) {
        if ("change_email_new".equals(smsType)) {
            AccountManager.setEmail(email);
        } else if ("account_change_email".equals(smsType)) {
            SetEmailActivity.start(activity(), "account_change_email_new");
            return;
        } else if ("set_password_email".equals(smsType)) {
            SetPasswordActivity.start(this, token, 3);
            return;
        } else if ("reset_password_email".equals(smsType)) {
            SetPasswordActivity.start(this, token, 1);
            return;
        } else if ("set_trade_password_email".equals(smsType)) {
            SetTradePasswordActivity.start(this, 3, "", "", token);
            return;
        }
        AccountManagerActivity.startSingleTask(this);
    }

    /**
     * Stores the route mobile as the bound number before returning to the account manager.
     */
    @Override
    public void changePhoneSuccess() {
        AccountManager.getInstance().setBindMobile(mobile);
        ToastUtils.showSuccessToast(R.string.account_bind_phone_success);
        AccountManagerActivity.startSingleTask(this);
    }

    @OnClick(R2.id.tv_next)
    public void onViewClicked() {
        next();
    }

    /**
     * One handler serves three views, dispatching by view id. Resend always asks for SMS, and
     * voice passes showFullPhone so the number is shown the same way as in the subtitle.
     */
    @OnClick({R2.id.tv_resend, R2.id.tv_use_voice, R2.id.tv_other_action})
    public void onViewClicked2(View view) {
        if (view.getId() == R.id.tv_resend) {
            mPresenter.resendCode("sms");
            if ("login".equals(smsType) || "register".equals(smsType)) {
                LbTrackerManager.track("50003", 4);
            }
        } else if (view.getId() == R.id.tv_use_voice) {
            mPresenter.useVoice(showFullPhone);
        } else if (view.getId() == R.id.tv_other_action) {
            if ("trade_auth_2fa_totp".equals(smsType)) {
                ((AccountService) ServiceRouter.instance.accountService()).openTotpVerify(this, this);
            } else if ("trade_auth_2fa_app_totp".equals(smsType)) {
                ((AccountService) ServiceRouter.instance.accountService()).openAppTotpAuthenticator(this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setupComponent() {
        mPresenter = new VerificationCodePresenter();
    }

    @Override
    public void showProgress() {
        tvNext.showProgress();
    }

    @Override
    public void dismissProgress() {
        tvNext.hideProgress();
    }


    /**
     * When the login still needs two-factor, the page is scheduled to close before the shared
     * success handler runs, and "短信" is passed as the login-method label.
     */
    @Override
    public void onLoginSuccess(Login login) {
        KeyboardUtils.hideSoftInput(this);
        if (login.need_tfa) {
            finishDelay();
        }
        LoginUtils.handleLoginSuccess(this, login, "短信");
    }


    @Override
    public void onGuestDirectLogin(Login login) {
        // The button is disabled so the code cannot be submitted again while the login is handed
        // off.
        tvNext.setEnabled(false);
        KeyboardUtils.hideSoftInput(this);
        LoginUtils.handleLoginSuccess(this, login);
        finishDelay();
    }

    @Override
    public void onLoginFail(int errorCode, String errorMsg, String loginName) {
        // 登录失败
        LoginUtils.reportLoginFail(errorMsg, "短信");
        LoginUtils.handleLoginFail(this, errorCode, errorMsg, loginName);
    }

    /**
     * The login is saved before the password-setting screen opens.
     */
    @Override
    public void onRegisterSuccess(Login login) {
        AccountManager.getInstance().saveLoginInfo(login);
        SetPasswordActivity.start(this, 0);
    }

    @Override
    public void onGuestRegisterSuccess(Login registeredLogin) {
        KeyboardUtils.hideSoftInput(this);
        LoginUtils.handleLoginSuccess(this, registeredLogin);
        finishDelay();
    }

    /**
     * Error codes 401014 and 401012 show the message and close the page after 1 s. Code 403 opens
     * the GeeTest check, and every other code only shows the message.
     */
    @Override
    public void onCodeSendFail(int errorCode, String errorMsg) {
        if (errorCode == 401014
                || errorCode == 401012) {
            ToastUtils.showToast(errorMsg);
            tvNext.postDelayed(this::closeActivity, 1000);
        } else if (403 == errorCode) {
            GeeCheckApi.show();
        } else {
            ToastUtils.showToast(errorMsg);
        }
    }

    /**
     * The trade session is marked authorized before the main screen opens.
     */
    private void openHomeScreen() {
        TradeAuthManager.instance.setAuthorized(true);
        ServiceRouter.instance.accountService().startMainActivity(this);
    }

    /**
     * Stores the bound country code (as a string) and mobile, and clears the need-bind flag. A
     * first-login bind then picks the next screen. Otherwise the page finishes and asks the
     * phone-entry and one-tap login pages to close.
     */
    @Override
    public void bindPhoneSuccess() {
        AccountManager.getInstance().setBindCountryCode(String.valueOf(countryCode));
        AccountManager.getInstance().setBindMobile(mobile);
        AccountManager.setNeedBindPhone(false);
        ToastUtils.showSuccessToast(R.string.account_bind_phone_success);

        if (first_login_bind) {
            checkAndNavigate();
        } else {
            finish();
            EventBus.getDefault().post(new ActivityClearEvent(SetPhoneActivity.class, LBOneLoginActivity.class));
        }
    }

    /**
     * A novice guide opens only when the result is non-null, the user is a novice and the
     * "novice_guide" switch is on. Otherwise, and whenever the request fails, the home screen
     * opens. In every case the page finishes 200 ms later and posts a clear event for the welcome,
     * phone-entry and one-tap login pages.
     */
    private void checkAndNavigate() {
        AccountApi.INSTANCE.getNoviceInfo().enqueue(new RequestCallback<NoviceInfo>() {
            @Override
            public void onReqSuccess(NoviceInfo result) {
                if (result != null && result.isIs_novice() && ConfigManager2.getInstance().isSwitchOn("novice_guide")) {
                    ServiceRouter.instance.noviceGuidePage().navigation(VerificationCodeActivity.this);
                } else {
                    openHomeScreen();
                }
                ThreadUtils.postDelayed(this::goToWelcomeFlowOnSuccess, 200);
            }

            @Override
            public void onReqFailed(int code, String msg) {
                openHomeScreen();
                ThreadUtils.postDelayed(this::goToWelcomeFlow, 200);
            }

            private void goToWelcomeFlowOnSuccess() {
                finish();
                EventBus.getDefault().post(new ActivityClearEvent(WelcomeActivity.class, SetPhoneActivity.class, LBOneLoginActivity.class));
            }

            private void goToWelcomeFlow() {
                finish();
                EventBus.getDefault().post(new ActivityClearEvent(WelcomeActivity.class, SetPhoneActivity.class, LBOneLoginActivity.class));
            }
        });
    }

    /**
     * Shows the open or closed toast, stores the new two-factor state and returns to the settings
     * page.
     */
    @Override
    public void verifySecondSuccess(boolean isOpen) {
        if (isOpen) {
            ToastUtils.showSuccessToast(R.string.account_open_success);
        } else {
            ToastUtils.showSuccessToast(R.string.account_close_success);
        }
        AccountManager.setTfaEnabled(isOpen);
        SecondVerifySettingActivity.startSingleTask(this);
    }

    /**
     * Only the three trade-auth types reopen trade login, so leaving other flows has no side
     * effect.
     */
    public void doTrade2FACancel() {
        if ("trade_auth_2fa_pwd".equals(smsType)
                || "trade_auth_2fa_totp".equals(smsType)
                || "trade_auth_2fa_app_totp".equals(smsType)) {
            ServiceRouter.instance.tradeService().showTradeLogin();
        }
    }

    /**
     * Login uses page id "50003", which matches the tracking id used above; every other type uses
     * the base id.
     */
    @Override
    public String getPageId() {
        if ("login".equals(smsType)) {
            return "50003";
        }
        return super.getPageId();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and the trade login reopen comes after it.
        super.onBackPressed();
        doTrade2FACancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5NotifyEvent(H5NotifyEvent event) {
        // A finish request closes the page only when it does not also ask for a reload.
        if (event.isFinish() && !event.isReload()) {
            finish();
        }
    }

    /**
     * The trimmed clipboard text is accepted when it has at least 6 characters, all digits.
     * Example: " 123456 " becomes "123456" and fills the field, while "12345" or "12a456" shows
     * the no-code toast.
     */
    @OnClick(R2.id.tv_paste)
    public void onClipClicked() {
        String text = StringUtils.getClipboardText(this);
        String clipText = text == null ? "" : text.trim();
        if (clipText != null && clipText.length() >= 6 && TextUtils.isDigitsOnly(clipText)) {
            codeEditText.setText(clipText);
        } else {
            ToastUtils.showToast(R.string.account_verify_clipboard_no_code);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebEvent(CloseWebEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Finishes only when the event's target list includes this page's runtime class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReadEvent(final ActivityClearEvent event) {
        if (event != null && event.targetClasses.contains(getClass())) {
            finish();
        }
    }

    private void focusCodeInput() {
        // Run from a delayed post, so the view may already be unbound when it fires.
        if (codeEditText == null) {
            return;
        }
        codeEditText.requestFocus();
        KeyboardUtils.showSoftInput(this, codeEditText);
    }

    /**
     * Exists so that onCodeSendFail can post the finish call as a method reference.
     */
    private void closeActivity() {
        finish();
    }

    @Override
    public void resetPasswordCheckSuccess() {
        finishDelay();
    }
}
