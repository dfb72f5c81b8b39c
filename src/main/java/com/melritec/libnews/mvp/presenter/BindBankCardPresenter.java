/*
 * Sends the bank-card page's requests through BankCardApi and reports each result to the
 * BindCardView only while the view is still attached. requestCode drives the code button's
 * countdown, bindCard and bindCardWithId share one binding request, and refreshBindCards loads the
 * cards already bound.
 */
package com.melritec.libnews.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.melritec.common.global.entity.BindCardsEntity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.libnews.api.BankCardApi;

import callback.RequestCallback;
import mvp.view.BindCardView;

/** The bind-card page's requests: the code to the card's phone, binding or editing, the bound cards. */
public class BindBankCardPresenter extends BasePresenter<BindCardView> {

    /**
     * The Geetest captcha SDK is not in the build, so there is no captcha to bind to the code
     * button: codes are sent without a captcha ticket.
     */
    public void bindCodeButton(Activity activity, View codeButton, String label) {
    }

    /** The timer starts with the request and is cancelled again if the code can't be sent. */
    public void requestCode(String phone, int dialCode, String scene) {
        // The countdown starts before the request goes out, so the button is locked at once; a
        // failure cancels it, so a code can be asked for again.
        mView.startTimer();
        BankCardApi.INSTANCE.sendCode(phone, dialCode, scene).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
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

    public void bindCard(String phone, int dialCode, String bankNo, String cardHolder, String cardNo, String code,
                         String frontImgKey, String backImgKey) {
        // The same request with no card id; bindCardWithId sends the same request carrying one.
        bindCardWithId(phone, dialCode, bankNo, cardHolder, cardNo, code, null, frontImgKey, backImgKey);
    }

    public void bindCardWithId(String phone, int dialCode, String bankNo, String cardHolder, String cardNo, String code,
                               String cardId, String frontImgKey, String backImgKey) {
        BankCardApi.INSTANCE.bindCard(phone, dialCode, bankNo, cardHolder, cardNo, code, cardId, frontImgKey, backImgKey)
                .bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if (isViewAttached()) {
                    mView.bindCardSuccess(result);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                // Results that arrive after the view has detached are dropped.
                if (isViewAttached()) {
                    mView.bindCardFail(code, message);
                }
            }
        });
    }

    public void refreshBindCards() {
        BankCardApi.INSTANCE.getBindCards().bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<BindCardsEntity>() {
            @Override
            public void onReqSuccess(BindCardsEntity result) {
                if (isViewAttached()) {
                    mView.onGetBindCardsSuccess(result);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                // A failure to load the cards is reported through bindCardFail, the same callback
                // as a failed binding.
                if (isViewAttached()) {
                    mView.bindCardFail(code, message);
                }
            }
        });
    }
}
