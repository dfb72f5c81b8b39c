/*
 * Handles the reset-now button of the forced password reset dialog opened by LoginResultCallback.
 * It dismisses the dialog, allowing state loss, and opens the reset password flow. The flow gets
 * the phone that just logged in and the activity held by the originating LoginCaptchaCallback.
 */
package com.melritec.account.mvp.presenter;

import android.view.View;

import com.melritec.account.utils.LoginUtils;
import com.melritec.common.uiLib.dialog.CommonDialog;

import listeners.OnViewClickListener;

class ResetPasswordDialogListener extends OnViewClickListener {
    final LoginResultCallback resultCallback;
    final CommonDialog dialog;

    ResetPasswordDialogListener(LoginResultCallback resultCallback, CommonDialog dialog) {
        this.resultCallback = resultCallback;
        this.dialog = dialog;
    }

    @Override
    public void onViewClick(View view) {
        dialog.dismissAllowingStateLoss();
        LoginCaptchaCallback callback = resultCallback.callback;
        LoginUtils.openResetPassword(callback.activity, callback.phone);
    }
}
