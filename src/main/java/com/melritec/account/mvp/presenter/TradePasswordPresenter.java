/*
 * Sets or resets the trade password. Each public method builds a trade-password request and passes
 * it to submit along with a flag for the forgotten-password flow. The two forgotten paths call
 * resetTradePassword with the code check's authToken plus either phone and code or the one-tap
 * token, and they end in onForgetTradePasswordSuccess. The other three call setTradePassword, then
 * ask the account service to reload the account status before reporting onSetTradePasswordSuccess.
 * That success is reported whether the reload succeeds or fails.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.NetworkRequest;

import api.AccountApi;
import callback.RequestCallback;
import contract.TradePasswordContract;

/**
 * The trade password screen: a forgotten one is replaced once the phone is proved (its code or the
 * one-tap token, with the code check's [authToken]); a set, reset or change is made by the signed-in member.
 */
public class TradePasswordPresenter extends BasePresenter<TradePasswordContract.View> {

    public void setPasswordByCode(String password, String mobile, String code, int countryCode, String authToken) {
        // The phone, country code and code prove the member, and the one-tap slot stays null.
        submit(AccountApi.INSTANCE.resetTradePassword(password, authToken, mobile, countryCode, code, null), true);
    }

    public void setPasswordByOneLogin(String password, String oneLoginToken, String authToken) {
        // With no phone or code, null and 0 fill their slots, and the one-tap token goes in the
        // last one.
        submit(AccountApi.INSTANCE.resetTradePassword(password, authToken, null, 0, null, oneLoginToken), true);
    }

    public void resetPassword(String password, String verifyCredentials) {
        submit(AccountApi.INSTANCE.setTradePassword(password, verifyCredentials), false);
    }

    public void changePassword(String password) {
        // null is passed in the credentials slot. resetPassword and setPassword send the same call
        // with credentials.
        submit(AccountApi.INSTANCE.setTradePassword(password, null), false);
    }

    public void setPassword(String password, String verifyCredentials) {
        submit(AccountApi.INSTANCE.setTradePassword(password, verifyCredentials), false);
    }

    private void submit(NetworkRequest<Object> request, boolean forgotten) {
        // With no view attached, nothing is sent.
        if (mView == null) {
            return;
        }
        mView.showProgress();
        request.bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if (mView == null) {
                    return;
                }
                mView.dismissProgress();
                // The forgotten flow reports at once, without the status reload below.
                if (forgotten) {
                    mView.onForgetTradePasswordSuccess();
                    return;
                }
                // the account learns of the new trade password (t_pwd) from its status, reloaded before the page closes
                ServiceRouter.instance.accountService().refreshAccountStatus(new AccountService.StatusCallback() {
                    @Override
                    public void onFailed() {
                        // A failed reload still finishes the step by falling through to
                        // onStatusGet with a null item, which the success path does not read.
                        onStatusGet(null);
                    }

                    @Override
                    public void onStatusGet(CapitalAccountItem item) {
                        // The view may have detached while the status was reloading.
                        if (mView != null) {
                            mView.onSetTradePasswordSuccess();
                        }
                    }
                });
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (mView != null) {
                    mView.dismissProgress();
                    ToastUtils.show(message);
                }
            }
        });
    }
}
