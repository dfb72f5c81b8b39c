/*
 * Checks the member's login password, trade password or authenticator code with the server and
 * reports the result to the screen. Most checks go through check, which shows progress, enqueues
 * the request on the lifecycle owner and runs a caller's success step; a failure only shows the
 * server's message. verify2Fa is handled apart because it returns a Login and tells the view about
 * both outcomes. The forget actions cast the lifecycle owner to an Activity, so they need the
 * presenter to be owned by an activity.
 */
package com.melritec.account.mvp.presenter;

import android.app.Activity;

import com.melritec.account.AccountManager;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.ui.activity.ForgetPasswordActivity;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.NetworkRequest;

import accountcontract.CheckPasswordContract;
import api.AccountApi;
import callback.RequestCallback;

/**
 * The password check before a sensitive step: the server checks the login or trade password (or
 * the authenticator's code); a forgotten one is replaced through the member's phone.
 */
public class CheckPasswordPresenter extends BasePresenter<CheckPasswordContract.PasswordView> {

    public void onForgetPassword() {
        // The reset flow opens with the stored login phone.
        LoginUtils.openResetPassword((Activity) getLifecycleOwner(), AccountManager.getLoginPhone());
    }

    public void onForgetTradePassword() {
        ForgetPasswordActivity.start((Activity) getLifecycleOwner(), ForgetPasswordActivity.TYPE_TRADE);
    }

    public void verifyLoginPassword(String password, String scene) {
        // All three checks end the same way, in checkPasswordSuccess. They differ only in the
        // request.
        check(AccountApi.INSTANCE.verifyPassword(password, scene), () -> mView.checkPasswordSuccess());
    }

    public void verifyTradePassword(String password, String scene) {
        check(AccountApi.INSTANCE.verifyTradePassword(password, scene), () -> mView.checkPasswordSuccess());
    }

    public void verifyTotp(String code) {
        check(AccountApi.INSTANCE.verifyTotp(code), () -> mView.checkPasswordSuccess());
    }

    /** Turns the wealth privacy over (the trade password just checked confirms it). */
    public void switchWealthCheck(String password) {
        // The new state is the inverse of the stored flag and is computed before the request. For
        // example, when privacy is open, false is sent and saved. The stored flag changes only
        // after the server accepts, so a failure leaves it unchanged.
        boolean open = !AccountManager.isWealthPrivacyOpen();
        check(AccountApi.INSTANCE.setWealthPrivacy(password, open), () -> {
            AccountManager.setWealthPrivacyOpen(open);
            mView.switchWealthCheckSuccess();
        });
    }

    /** A login's second step: the login ([trade] false) or trade password. */
    public void verify2Fa(String password, boolean trade) {
        mView.showProgress();
        // The factor is named by a string: trade true sends "trade_password" and false sends
        // "password".
        AccountApi.INSTANCE.verifyLogin2Fa(password, trade ? "trade_password" : "password").bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<Login>() {
                    @Override
                    public void onReqSuccess(Login login) {
                        // With the view detached, the reply is dropped, including the progress
                        // dismissal.
                        if (mView != null) {
                            mView.dismissProgress();
                            mView.loginVerify2FaSuccess(login);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        if (mView != null) {
                            mView.dismissProgress();
                            mView.loginVerify2FaFail(message);
                        }
                    }
                });
    }

    private void check(NetworkRequest<Object> request, Runnable onPassed) {
        // The progress shown here is dismissed in both callbacks, but only while a view is
        // attached.
        mView.showProgress();
        request.bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if (mView != null) {
                    mView.dismissProgress();
                    // The success step runs after progress is dismissed, so it may navigate or
                    // show its own UI.
                    onPassed.run();
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (mView != null) {
                    mView.dismissProgress();
                    // The view is not told of a failure, so the screen stays on its input.
                    ToastUtils.show(message);
                }
            }
        });
    }
}
