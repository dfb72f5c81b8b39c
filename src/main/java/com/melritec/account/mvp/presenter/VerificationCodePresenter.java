/*
 * Sends and checks the codes of one code screen. initData sets the target once (phone with country
 * code or an email, the captcha challenge and the code type), and every send and check after that
 * uses it. resendCode posts the code with the challenge in a captcha body; after a successful send
 * it runs a 60-second countdown on the resend label given to initResend. The typed code then takes
 * one of three routes: login sends it to smsLogin or codeLogin and reports a Login; verify checks
 * it and passes the returned token to the caller's step; bind and send post it together with the
 * change itself. onDestroy cancels the countdown.
 */
package com.melritec.account.mvp.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.account.mvp.model.entity.AppToken;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.ui.activity.TotpSettingActivity;
import com.melritec.account.utils.LoginUtils;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.network.NetworkRequest;

import java.util.HashMap;

import api.AccountApi;
import callback.RequestCallback;
import contract.LoginContract2;

/**
 * The code screen: sends the code of [smsType] to the member's phone or email (the captcha ticket
 * the screen was opened with goes along), counts down to a resend, and checks the code typed.
 */
public class VerificationCodePresenter extends BasePresenter<LoginContract2.LoginContractView> {
    private String mobile;
    private int countryCode;
    /**
     * This is the captcha ticket sent with each code. resendCode replaces it when a newer solved
     * ticket is waiting.
     */
    private String challenge;
    private String smsType;
    private String email;
    private boolean login = true;
    /**
     * The countdown drives this label. Until initResend sets it, a successful send starts no
     * countdown.
     */
    private TextView tvResend;
    private TextView tvUseVoice;
    /**
     * At most one countdown runs at a time, because starting a new one cancels the old.
     */
    private CountDownTimer timer;

    public void initData(String mobile, int countryCode, String challenge, String smsType, String email) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        // Opened without a phone or email (e.g. the SMS second verification's fallback): the code
        // goes to the signed-in member's phone, the one the page shows.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email)) {
            this.mobile = AccountManager.getInstance().getFullPhone();
            // The stored country code is a string, so it is parsed to an int here.
            this.countryCode = NumberUtils2.parseInt(AccountManager.getInstance().getCountryCode());
        }
        this.challenge = challenge;
        this.smsType = smsType;
        // email is stored after the fallback check, so when an email is given, mobile stays as
        // passed in.
        this.email = email;
    }

    /** The code box takes digits only. */
    public void bindCodeInput(VerificationCodeEditText codeEditText) {
        codeEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
    }

    public void initResend(Activity activity, TextView tvResend, TextView tvUseVoice) {
        this.tvResend = tvResend;
        this.tvUseVoice = tvUseVoice;
    }

    /** Sends the first code. */
    public void start() {
        // The first send always goes by SMS.
        resendCode("sms");
    }

    /** false: a half login (the member is signed in already and confirms it). */
    public void setLogin(boolean login) {
        this.login = login;
    }

    /** The "no email came?" tips show for codes sent by email. */
    public void showTipGroup(View groupTip) {
        groupTip.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
    }

    /** "+852" for 852. */
    public String getCountryName(int code) {
        return "+" + code;
    }

    /** The kind of code: "login" for the login codes (by phone, password, email, account). */
    public String getSmsTypeKey(String type) {
        // Any type that begins with "login" collapses to "login", so "login_email" becomes
        // "login". Other types and null come back unchanged.
        return type != null && type.startsWith("login") ? "login" : type;
    }

    /** channel: "sms" or "voice" (a call reads the code out). */
    public void resendCode(String channel) {
        String solved = GeeCheckApi.takeTicket(); // a captcha solved after the server refused a send
        // With no new ticket, the challenge from initData or the last send is reused.
        if (solved != null) {
            challenge = solved;
        }
        CaptchaBody captcha = new CaptchaBody();
        captcha.geetest = new CaptchaBody.GeeTestBean(1, mobile, challenge);
        // smsType, the target and the channel are sent together with the captcha map.
        AccountApi.INSTANCE.sendCode(smsType, mobile, countryCode, email, channel, captcha.toMap())
                .bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        // Only a successful send starts the countdown, so a refused send does not
                        // lock the resend label.
                        countDown();
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        if (mView != null) {
                            // The view gets the server's code and message. A ticket solved after
                            // this is picked up by takeTicket on the next send.
                            mView.onCodeSendFail(code, message);
                        }
                    }
                });
    }

    public void useVoice(boolean showFullPhone) {
        // A voice call goes through the same send and countdown as SMS.
        resendCode("voice");
    }

    private void countDown() {
        if (tvResend == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        tvResend.setEnabled(false);
        // The timer runs for 60,000 ms in 1,000 ms ticks. onTick gets the milliseconds left and
        // shows them as whole seconds, so 59,400 becomes 59.
        timer = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long left) {
                tvResend.setText(tvResend.getContext().getString(R.string.account_resend_after_s, left / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label is re-enabled and shows the resend text
                // again.
                tvResend.setEnabled(true);
                tvResend.setText(R.string.account_resend_code);
            }
        }.start();
    }

    public void verifyLoginCode(String code) {
        // The phone code logs in with the number fixed by initData and the stored invite code.
        // loginSecurity sends the same request with an empty invite code.
        login(AccountApi.INSTANCE.smsLogin(mobile, countryCode, code, LoginUtils.getInviteCode()), mobile);
    }

    public void loginPwd(int countryCode, String mobile, String password, String code) {
        // codeLogin takes phone, email and account in that order, then password and code. Each of
        // these three methods fills just one of the first three slots.
        login(AccountApi.INSTANCE.codeLogin(mobile, null, null, password, code), mobile);
    }

    public void loginAccount(String account, String password, String code) {
        login(AccountApi.INSTANCE.codeLogin(null, null, account, password, code), account);
    }

    public void loginEmail(String email, String password, String code) {
        login(AccountApi.INSTANCE.codeLogin(null, email, null, password, code), email);
    }

    public void loginSecurity(String mobile, int countryCode, String code) {
        login(AccountApi.INSTANCE.smsLogin(mobile, countryCode, code, ""), mobile);
    }

    /**
     * Unlike verify and send, a failure here passes the login name the caller gave, so the view
     * can show it.
     */
    private void login(NetworkRequest<Login> request, String loginName) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        request.bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login result) {
                if (mView != null) {
                    mView.dismissProgress();
                    mView.onLoginSuccess(result);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (mView != null) {
                    mView.dismissProgress();
                    mView.onLoginFail(code, message, loginName);
                }
            }
        });
    }

    public void verifyOtherCode(String code) {
        // The token from verify goes to the view for the next step of its flow.
        verify(code, token -> mView.checkPhoneSuccess(token));
    }

    /** The code proves the member's phone; the SMS second verification is then turned [isOpen] on or off. */
    public void verifyTrade2fa(String code, boolean isOpen) {
        // The toggle is sent only after the code passes, and it carries verify's token. isOpen
        // true sends "open", and false sends "close".
        verify(code, token -> AccountApi.INSTANCE.toggleTradeTfa(token, null, isOpen ? "open" : "close")
                .bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        if (mView != null) {
                            mView.verifySecondSuccess(isOpen);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        // A failed toggle shows the message if there is one and does not tell the
                        // view. Progress from verify is already dismissed.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                }));
    }

    public void resetTradePasswordForget(String code) {
        verify(code, token -> mView.checkAuthPhoneSuccess(token));
    }

    public void verifyEmailCode(String code) {
        verify(code, token -> mView.checkEmailSuccess(token));
    }

    /** The account's email changes to the code's. */
    public void accountChangeEmailNew(String code, String countryCode, String phone) {
        // There is no separate check: the code, the stored type and email, and the given phone go
        // in one bindEmail request. The view is then told through checkEmailSuccess with a null
        // token.
        send(AccountApi.INSTANCE.bindEmail(smsType, email, code, countryCode, phone), () -> mView.checkEmailSuccess(null));
    }

    public void resetPassword(String code) {
        verify(code, token -> mView.resetPasswordCheckSuccess());
    }

    public void bindPhone(String code, boolean firstLoginBind) {
        // This is reported as a first bind, so the view gets bindPhoneSuccess.
        bind(code, true);
    }

    public void changeMobileNew(String code, boolean firstLoginBind) {
        // This is reported as a change, so the view gets changePhoneSuccess.
        bind(code, false);
    }

    public void guestBindMobile(String code) {
        bind(code, true);
    }

    public void accountChangeMobileNew(String code) {
        bind(code, false);
    }

    public void thirdLoginBindMobile(int platform, String thirdCode, int countryCode, String mobile, String code) {
        // This posts the same phone bind as bindPhone, with the number, country code and type
        // stored by initData.
        bind(code, true);
    }

    /** The phone check of the authenticator (TOTP) setup passed: its settings follow. */
    public void checkTotp(Activity activity, String token) {
        TotpSettingActivity.start(activity);
        // finish closes the code screen, so back leads past it to the settings' caller.
        activity.finish();
    }

    private interface TokenAction {
        void run(String token);
    }

    private void verify(String code, TokenAction onPassed) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        // The code is checked against the email when one is set, and otherwise against the phone.
        // On an email screen, the address is checked even if a phone is stored.
        AccountApi.INSTANCE.verifyCode(smsType, TextUtils.isEmpty(email) ? mobile : email, code)
                .bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<AppToken>() {
                    @Override
                    public void onReqSuccess(AppToken result) {
                        if (mView != null) {
                            mView.dismissProgress();
                            // The caller's step runs after progress is dismissed, with the token
                            // the server returned.
                            onPassed.run(result.token);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        if (mView != null) {
                            mView.dismissProgress();
                            // A failure goes through onLoginFail with the stored phone as the
                            // name, even on an email screen.
                            mView.onLoginFail(code, message, mobile);
                        }
                    }
                });
    }

    /** Binds the code's phone to the member: bindPhoneSuccess for a first or guest bind, changePhoneSuccess for a change. */
    private void bind(String code, boolean firstBind) {
        // The stored type, phone and country code go with the code, and the flag picks which
        // success the view gets.
        send(AccountApi.INSTANCE.bindMobile(smsType, mobile, countryCode, code), () -> {
            if (firstBind) {
                mView.bindPhoneSuccess();
            } else {
                mView.changePhoneSuccess();
            }
        });
    }

    private void send(NetworkRequest<Object> request, Runnable onDone) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        request.bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        if (mView != null) {
                            mView.dismissProgress();
                            onDone.run();
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        if (mView != null) {
                            mView.dismissProgress();
                            // A failure is reported like a failed login, with the stored phone as
                            // the name.
                            mView.onLoginFail(code, message, mobile);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from writing to the label of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
