package com.melritec.libnews.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.melritec.common.mvp.BasePresenter;
import com.melritec.libnews.api.WithdrawApi;
import com.melritec.libnews.entity.WithdrawPreEntity;
import com.melritec.libnews.entity.WithdrawTrialEntity;

import callback.RequestCallback;
import mvp.view.WithdrawView;

/**
 * The withdraw page's requests: the withdrawable amount, a trial per typed amount, the
 * verification code (with its resend timer) and the withdrawal.
 */
public class WithdrawPresenter extends BasePresenter<WithdrawView> {

    /**
     * The Geetest captcha SDK is not in the build, so there is no captcha to bind to the code
     * button: codes are sent without a captcha ticket.
     */
    public void initGeeCheck(Activity activity, View codeButton, String label) {
    }

    public void getWithdrawPre() {
        WithdrawApi.INSTANCE.getWithdrawPre().bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<WithdrawPreEntity>() {
            @Override
            public void onReqSuccess(WithdrawPreEntity result) {
                if (isViewAttached()) {
                    mView.onGetWithdrawPre(result);
                }
            }
        });
    }

    public void withdrawTrial(String amount) {
        WithdrawApi.INSTANCE.withdrawTrial(amount).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<WithdrawTrialEntity>() {
            @Override
            public void onReqSuccess(WithdrawTrialEntity result) {
                if (isViewAttached()) {
                    mView.onWithdrawTrialSuccess(result);
                }
            }
        });
    }

    /** The timer starts with the request and is cancelled again if the code can't be sent. */
    public void sendVerifyCode(String scene, String cardId) {
        mView.startTimer();
        WithdrawApi.INSTANCE.sendVerifyCode(scene, cardId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if (isViewAttached()) {
                    mView.onCodeSendSuccess();
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (isViewAttached()) {
                    mView.cancelTimer();
                    mView.onCodeSendFail(code, message);
                }
            }
        });
    }

    public void withdraw(String amount, String cardId, String code) {
        mView.showProgress();
        WithdrawApi.INSTANCE.withdraw(amount, cardId, code).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if (isViewAttached()) {
                    mView.dismissProgress();
                    mView.onWithdrawSuccess();
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (isViewAttached()) {
                    mView.dismissProgress();
                    mView.onWithdrawFail(code, message);
                }
            }
        });
    }
}
