/*
 * Runs the identity checks that come before account changes. sendCode passes a captcha, sends an
 * SMS code and opens the code page. requestVerifyCode tries a one-pass phone check;
 * navigateAfterVerify then confirms it with the server and opens the page for the current
 * authMode. requestTradeVerify does the same to switch the trade second factor on or off.
 * authMode, set with setAuthMode before these calls, picks the captcha scene, the server mode and
 * the next page.
 */
package com.melritec.account.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.melritec.account.AccountManager;
import com.melritec.account.mvp.ui.activity.SetPasswordActivity;
import com.melritec.account.mvp.ui.activity.SetPhoneActivity;
import com.melritec.account.mvp.ui.activity.SetTradePasswordActivity;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DecimalUtils;

import api.AccountApi;
import captcha.SendCodeCallback;
import captcha.VerifyCodeCallback;
import contract.VerifyContract;
import callback.RequestCallback;
import callback.RequestCallback2;

public class SmsVerifyPresenter extends AppBasePresenter<VerifyContract.Model, VerifyContract.VerifyView> {
    /**
     * Null until setAuthMode is called; a mode not matched in navigateAfterVerify opens no page
     * after a successful check.
     */
    private String authMode;
    /** The phone the page checks (the member's unless the page was given another; its area code isn't needed). */
    private String mobile;

    public void setPhone(int areaCode, String mobile) {
        this.mobile = mobile;
    }


    public void sendCode(final int areaCode, final String mobilePhone) {
        // Needs an attached view; unlike showProgress2, this call has no null guard.
        mView.showProgress();
        captchaHelper.requestLoginCaptcha(getCaptchaScene(authMode), new SendCodeCallback() {
            @Override
            public void onSuccess(String geeTickets) {
                // Progress stays shown through the send; sendSmsCode dismisses it on either reply.
                sendSmsCode(areaCode, mobilePhone, geeTickets);
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                mView.dismissProgress();
                if (needToast) {
                    ToastUtils.show(msg);
                }
            }
        }, true, "sms");
    }

    private void sendSmsCode(final int areaCode, final String mobilePhone, final String ticket) {
        CaptchaBody captchaBody = new CaptchaBody();
        // The body carries the encoded phone and the captcha ticket, and the same ticket is passed
        // to the code page.
        captchaBody.geetest = new CaptchaBody.GeeTestBean(
                1, DecimalUtils.encode(mobilePhone), ticket);
        AccountApi.INSTANCE.sendCode(getCaptchaScene(authMode), mobilePhone, areaCode, null, "sms", captchaBody.toMap())
                .bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback2<Object>() {
            @Override
            public void onReqSuccess(Object o) {
                mView.dismissProgress();
                // The last flag is fixed to false here, while ContactVerifyPresenter passes
                // !isLogin.
                ServiceRouter.instance.verifyCodePage("", "", areaCode, mobilePhone,
                        "", ticket, authMode, true, false).navigation();
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                mView.dismissProgress();
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * Both replies hide the progress that the caller started. The phone in the body is
     * AccountManager's full phone, not the mobile field or the number checked by one-pass.
     */
    public void navigateAfterVerify(final Activity activity, final String ticket, final String onePass, final String passToken) {
        CaptchaBody captchaBody = new CaptchaBody();
        captchaBody.geetest = new CaptchaBody.GeeTestBean(
                4, DecimalUtils.encode(AccountManager.getInstance().getFullPhone()), ticket);
        captchaBody.onepass = new CaptchaBody.OnepassBean(onePass);
        AccountApi.INSTANCE.verifyOnePass(authMode, captchaBody.toMap()).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String s) {
                hideProgress();
                // Mode to page: change_mobile goes to SetPhoneActivity with 1. set_password goes
                // to SetPasswordActivity with 3 plus the ticket, one-pass and pass token.
                // set_trade_password goes to SetTradePasswordActivity with 3, and
                // reset_trade_password to the same page with 1. change_email opens the email page
                // through the router. reset_password goes to SetPasswordActivity with 1.
                if ("change_mobile".equals(authMode)) {
                    SetPhoneActivity.start(activity, 1);
                } else if ("set_password".equals(authMode)) {
                    SetPasswordActivity.start(activity, 3, ticket, onePass, passToken);
                } else if ("set_trade_password".equals(authMode)) {
                    SetTradePasswordActivity.start(activity, 3);
                } else if ("reset_trade_password".equals(authMode)) {
                    SetTradePasswordActivity.start(activity, 1);
                } else if ("change_email".equals(authMode)) {
                    ServiceRouter.instance.setEmailPage(null).navigation(activity);
                } else if ("reset_password".equals(authMode)) {
                    SetPasswordActivity.start(activity, 1);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                hideProgress();
                // Only error 401018 navigates: reset_password goes to the reset page with the
                // member's phone and area code, and every other mode goes to the frequency limit
                // page. Other errors end silently once progress is hidden.
                if (errorCode == 401018) {
                    if ("reset_password".equals(authMode)) {
                        ServiceRouter.instance.resetPasswordPage(AccountManager.getInstance().getFullPhone(),
                                AccountManager.getInstance().getAreaCode(), ticket, authMode).navigation();
                    } else {
                        ServiceRouter.instance.frequentLimitPage(ticket, authMode).navigation();
                    }
                }
            }
        });
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    /**
     * 请求交易2fa短信验证
     */
    public void requestTradeVerify(final boolean isOpen) {
        // The one-pass check runs on the mobile field, so setPhone must be called first.
        showProgress2();
        captchaHelper.requestOnePass(mobile, "trade_auth_2fa",
                new VerifyCodeCallback() {
                    @Override
                    public void onOnePassSuccess(String ticket, String onePass, String passToken) {
                        // Progress stays on until submitTradeVerify's reply hides it.
                        submitTradeVerify(ticket, onePass, passToken, isOpen);
                    }

                    @Override
                    public void onFallback(String ticket) {
                        hideProgress();
                        // A fallback skips the SMS page and goes straight to the frequency limit
                        // page with the ticket.
                        ServiceRouter.instance.frequentLimitPage(ticket, "trade_auth_2fa").navigation();
                    }

                    @Override
                    public void onFailed(String code, String msg, boolean needToast) {
                        // Failures hide progress without a message, whatever needToast says.
                        hideProgress();
                    }
                }, "sms");
    }

    private void submitTradeVerify(final String ticket, String onePass, String passToken, final boolean isOpen) {
        CaptchaBody captchaBody = new CaptchaBody();
        captchaBody.geetest = new CaptchaBody.GeeTestBean(
                4, DecimalUtils.encode(AccountManager.getInstance().getFullPhone()), ticket);
        captchaBody.onepass = new CaptchaBody.OnepassBean(onePass);
        // isOpen becomes the action "open" or "close"; the body is built the same way as in
        // navigateAfterVerify.
        AccountApi.INSTANCE.toggleTradeTfa(null, captchaBody.toMap(),
                isOpen ? "open" : "close").bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object o) {
                        hideProgress();
                        // The view is told only after the server accepts the change; a failure
                        // leaves its state as it was.
                        mView.toggleVerifySecondSuccess(isOpen);
                    }

                    @Override
                    public void onReqFailed(int i, String s) {
                        hideProgress();
                        // The server message is toasted first, so error 401018 shows both a toast
                        // and the limit page.
                        if (!TextUtils.isEmpty(s)) {
                            ToastUtils.show(s);
                        }
                        if (i == 401018) {
                            ServiceRouter.instance.frequentLimitPage(ticket, "trade_auth_2fa").navigation();
                        }
                    }
                });
    }

    /**
     * Null-guarded versions of the view's progress calls, for callbacks that may arrive after the
     * view has detached.
     */
    private void showProgress2() {
        if (mView == null) {
            return;
        }
        mView.showProgress();
    }

    private void hideProgress() {
        if (mView == null) {
            return;
        }
        mView.dismissProgress();
    }

    /**
     * tag sits in the position where requestTradeVerify passes a phone. areaCode is used only on
     * fallback, for the SMS verify page.
     */
    public void requestVerifyCode(final Activity activity, String tag, final int areaCode) {
        showProgress2();
        captchaHelper.requestOnePass(tag, authMode, new VerifyCodeCallback() {
            @Override
            public void onFallback(String ticket) {
                hideProgress();
                // Mirrors the 401018 handling in navigateAfterVerify: reset_password uses the
                // member's own phone and area code rather than the areaCode argument.
                if ("reset_password".equals(authMode)) {
                    ServiceRouter.instance.resetPasswordPage(AccountManager.getInstance().getFullPhone(),
                            AccountManager.getInstance().getAreaCode(), ticket, authMode).navigation();
                } else {
                    ServiceRouter.instance.smsVerifyPage(ticket, authMode, areaCode).navigation();
                }
            }

            @Override
            public void onOnePassSuccess(String ticket, String onePass, String passToken) {
                // Progress stays shown; navigateAfterVerify hides it on its reply.
                navigateAfterVerify(activity, ticket, onePass, passToken);
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                // As in requestTradeVerify, a failure hides progress and shows nothing.
                hideProgress();
            }
        }, "sms");
    }
}
