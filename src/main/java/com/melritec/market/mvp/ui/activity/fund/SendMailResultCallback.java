/*
 * Finishes the send-mail request from SendMailConfirmCallback. It dismisses the activity's
 * progress through that callback, then shows a success toast or the server's failure message.
 */
package com.melritec.market.mvp.ui.activity.fund;

import com.melritec.common.utils.ToastUtils;
import com.melritec.market.R;

import callback.RequestCallback2;

class SendMailResultCallback extends RequestCallback2<String> {
    final SendMailConfirmCallback callback;

    SendMailResultCallback(SendMailConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReqSuccess(final String data) {
        this.callback.activity.dismissProgress();
        ToastUtils.showSuccess(R.string.market_fund_deal_send_mail_done);
    }

    @Override
    public void onReqFailed(final int code, final String message) {
        this.callback.activity.dismissProgress();
        ToastUtils.showToast(message);
    }
}
