/*
 * Handles the reply to the agree request. On success it records a tracker event, dismisses the
 * dialog and removes the agreement fence; on failure it does nothing, so the dialog stays open.
 */
package com.melritec.account.ui.dialog;

import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.utils.track.EventTracker;

import callback.RequestCallback;

class AgreementOpenCallback extends RequestCallback<Object> {
    final AccountAgreementDialog dialog;

    AgreementOpenCallback(AccountAgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReqFailed(int code, String reason) {

    }

    @Override
    public void onReqSuccess(Object body) {
        EventTracker.track("协议弹窗", "全局", "打开", "");
        dialog.dismiss();
        DialogManager.getInstance().removeTopFence("agreement");
    }
}
