/*
 * Receives the captcha result for a password login started by
 * LoginVerifyPresenter.verifyLoginCaptcha. On success it sends the password login request, whose
 * reply LoginResultCallback handles. It holds the presenter, phone, password and activity so the
 * later callbacks in the chain can reach them.
 */
package com.melritec.account.mvp.presenter;

import androidx.fragment.app.FragmentActivity;

import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DecimalUtils;

import api.AccountApi;
import captcha.SendCodeCallback;
import cipher.MobileCipherUtils;

class LoginCaptchaCallback implements SendCodeCallback {
    final LoginVerifyPresenter presenter;
    final String phone;
    final String password;
    final FragmentActivity activity;

    LoginCaptchaCallback(LoginVerifyPresenter presenter, String phone, String password, FragmentActivity activity) {
        this.presenter = presenter;
        this.phone = phone;
        this.password = password;
        this.activity = activity;
    }

    @Override
    public void onFailed(String code, String msg, boolean needToast) {
        // A null view means the page has detached; the callback then does nothing at all.
        if (presenter.getView() == null) {
            return;
        }
        presenter.getView().btnDismissProgress();
        if (needToast) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onSuccess(String geeTickets) {
        if (presenter.getView() == null) {
            return;
        }
        CaptchaBody captchaBody = new CaptchaBody();
        // The phone goes out twice: encoded with DecimalUtils in the GeeTest body, and encrypted
        // with MobileCipherUtils as the login account.
        captchaBody.geetest = new CaptchaBody.GeeTestBean(
                0, DecimalUtils.encode(phone), geeTickets);
        // The password is only encoded with DecimalUtils. Progress is left running here and is
        // dismissed by LoginResultCallback or the steps after it.
        AccountApi.INSTANCE.passwordLogin(MobileCipherUtils.encrypt(phone), DecimalUtils.encode(password), captchaBody.toMap())
                .enqueue(new LoginResultCallback(this));

    }
}
