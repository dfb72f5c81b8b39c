/*
 * Handles the reply to the fund email lookup started by DealFundActivity.sendFundMail, dismissing
 * the progress indicator on every reply. A success with no "email" field gives a toast. Otherwise
 * a dialog shows the address, and its send button dismisses the dialog, shows progress and sends
 * the mail request for the counter. That request is bound to the owner's lifecycle, and
 * SendMailResultCallback handles its outcome.
 */
package com.melritec.market.mvp.ui.activity.fund;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.RequestCallback2;

class SendMailConfirmCallback extends RequestCallback2<String> {
    /**
     * The activity is also read by SendMailResultCallback to dismiss the progress indicator.
     */
    final String counterId;
    final LifecycleOwner owner;
    final DealFundActivity activity;

    SendMailConfirmCallback(DealFundActivity activity, String counterId, LifecycleOwner owner) {
        this.activity = activity;
        this.counterId = counterId;
        this.owner = owner;
    }

    @Override
    public void onReqSuccess(final String data) {
        this.activity.dismissProgress();
        final String fundEmail = JsonUtils.parseObject(data).optString("email");
        if (TextUtils.isEmpty(fundEmail)) {
            ToastUtils.showToast(R.string.market_fund_deal_send_mail_not_exist);
            return;
        }
        final CommonDialog dialog = CommonDialog.newInstance(R.string.market_fund_deal_send_mail_title, fundEmail);
        // The left button only dismisses; the right one sends the mail for counterId.
        dialog.setDismissLeftBtn(R.string.comm_cancel).setRightBtn(R.string.common_ysf_send, v -> confirmSendMail(dialog, counterId, owner, v));

        dialog.show(activity.getContext());
    }

    @SensorsDataInstrumented
    private void confirmSendMail(CommonDialog dialog, String counterId, LifecycleOwner owner, View v) {
        dialog.dismissAllowingStateLoss();
        activity.showProgress("");
        MarketApi2.RelatedStockApi.Companion.sendMail(counterId).bindLifecycle(owner)
                .enqueue(new SendMailResultCallback(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onReqFailed(final int code, final String message) {
        this.activity.dismissProgress();
        ToastUtils.showToast(message);
    }
}
