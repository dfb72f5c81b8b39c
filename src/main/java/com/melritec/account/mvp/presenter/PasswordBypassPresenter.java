package com.melritec.account.mvp.presenter;

import android.view.View;

import com.melritec.account.AccountConfig;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.core.uitls.DecimalUtils;

import java.util.HashMap;

import api.AccountApi;
import callback.RequestCallback;
import cipher.MobileCipherUtils;
import contract.PasswordLoginContract;

/** Login with a password (by phone, email or account name) for the password login screens; the phone goes ciphered, the password encoded. */
public class PasswordBypassPresenter extends BasePresenter<PasswordLoginContract.LoginView> {
    private String tag;

    /** view: the screen; button: its login button (the screen shows progress on it); tag: the screen, for reports. */
    public void attachView(PasswordLoginContract.LoginView view, View button, String tag) {
        mView = view;
        this.tag = tag;
    }

    /** A register page that logs in no one itself: button: its Next button; tag: the page, for reports. */
    public void bindNextButton(com.melritec.common.mvp.BaseView view, View button, String tag) {
        this.tag = tag;
    }

    public void loginByPhonePassword(String phone, int countryCode, String password) {
        AccountConfig.saveLoginPhone(phone);
        login(AccountApi.INSTANCE.passwordLogin(MobileCipherUtils.encrypt(phone), DecimalUtils.encode(password), new HashMap<>()), phone);
    }

    public void loginByEmail(String email, String password) {
        AccountConfig.getInstance().putString("login_email", email);
        login(AccountApi.INSTANCE.emailLogin(email, DecimalUtils.encode(password)), email);
    }

    public void loginByAccount(String account, String password) {
        AccountConfig.getInstance().putString("login_account", account);
        login(AccountApi.INSTANCE.accountLogin(account, DecimalUtils.encode(password)), account);
    }

    private void login(com.melritec.core.network.NetworkRequest<Login> request, String loginName) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        request.enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login login) {
                if (mView != null) {
                    mView.dismissProgress();
                    mView.onLoginSuccess(login);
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
}
