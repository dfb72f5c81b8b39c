/*
 * Handles the password login reply. It first saves the phone as the last login phone, then takes
 * one of three paths: a forced password reset dialog, a hand-off to the second-factor flow, or
 * completing the login through LoginUtils. It reaches the presenter, phone and activity through
 * the LoginCaptchaCallback that created it.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.AccountConfig;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.ToastUtils;

import callback.RequestCallback;

class LoginResultCallback extends RequestCallback<Login> {
    final LoginCaptchaCallback callback;

    LoginResultCallback(LoginCaptchaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReqSuccess(Login login) {
        if (callback.presenter.getView() == null) {
            return;
        }
        AccountConfig.saveLoginPhone(callback.phone);
        // reset_password_force is checked first, so the reset dialog is shown even when need_tfa
        // is also set.
        if (login.reset_password_force) {
            callback.presenter.getView().btnDismissProgress();
            final CommonDialog dialog = CommonDialog.newInstance("", callback.activity.getString(R.string.account_reset_password_msg));
            dialog.setRightBtn(R.string.common_btn_reset_now, new ResetPasswordDialogListener(this, dialog));
            dialog.setDismissLeftBtn(R.string.comm_cancel);
            // Back presses and outside touches can't close the dialog, leaving only its buttons;
            // the right button is handled by ResetPasswordDialogListener.
            dialog.setCancelable(false);
            dialog.show(callback.activity);
        } else {
            if (login.need_tfa) {
                // Login info is saved before navigating. Progress stays shown and is dismissed by
                // requestTfaList's reply.
                AccountManager.getInstance().saveLoginInfo(login);
                callback.presenter.navigateToVerify(callback.activity);
                return;
            }
            callback.presenter.getView().btnDismissProgress();
            LoginUtils.onLoginSuccess(callback.activity, login, "密码");

        }
    }

    @Override
    public void onReqFailed(int errorCode, String errorMsg) {
        if (callback.presenter.getView() == null) {
            return;
        }
        callback.presenter.getView().btnDismissProgress();
        // Error 404119 gets a dialog with the server message instead of a toast.
        if (404119 == errorCode) {
            LoginUtils.showErrorDialog(callback.activity, "", errorMsg);
            return;
        }
        ToastUtils.show(errorMsg);
    }
}
