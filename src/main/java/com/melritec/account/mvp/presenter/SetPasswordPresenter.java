/*
 * Sets or resets the member's login password. Each public method builds a single request for its
 * path and hands it to submit, which shows progress, runs the request on the lifecycle owner and
 * tells the view the outcome. Resets call resetPassword with whichever proof the caller holds
 * (credentials, the one-tap token, or phone plus code), filling the other slots with null or 0.
 * Sets call setPassword with at most one of credentials, a code, or the challenge, access code and
 * process id. Only registerSetPassword hands the returned Login to the view; every other path ends
 * in changePasswordSuccess.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.NetworkRequest;

import api.AccountApi;
import callback.RequestCallback;
import contract.PasswordContract;

/**
 * The login password screen: a reset proves the member by a code check's credentials, a code or a
 * token; a set or change is made by the signed-in member.
 */
public class SetPasswordPresenter extends BasePresenter<PasswordContract.View> {

    /** A new member's first password. */
    public void registerSetPassword(String password) {
        // This is the same request that resetPassword and changePassword send. Only the register
        // flag differs, and it picks registerPasswordSuccess with the Login.
        submit(AccountApi.INSTANCE.setPassword(password, null, null, null, null, null), true);
    }

    public void resetPasswordWithCredentials(String password, String mobile, int countryCode, String code, String verifyCredentials) {
        // The credentials, phone, country code and code are all sent together.
        submit(AccountApi.INSTANCE.resetPassword(password, verifyCredentials, mobile, countryCode, code), false);
    }

    /** [token]: the one-tap check's token of the member's phone. */
    public void resetPasswordWithToken(String password, String token) {
        // The token takes the slot that the credentials use above. The phone and code stay empty,
        // and the country code is 0.
        submit(AccountApi.INSTANCE.resetPassword(password, token, null, 0, null), false);
    }

    public void resetPasswordWithCode(String mobile, int countryCode, String password, String code) {
        submit(AccountApi.INSTANCE.resetPassword(password, null, mobile, countryCode, code), false);
    }

    /** The signed-in member's reset, after the phone check of the security centre. */
    public void resetPassword(String password) {
        submit(AccountApi.INSTANCE.setPassword(password, null, null, null, null, null), false);
    }

    public void changePassword(String password) {
        submit(AccountApi.INSTANCE.setPassword(password, null, null, null, null, null), false);
    }

    public void setPasswordWithCredentials(String password, String verifyCredentials) {
        submit(AccountApi.INSTANCE.setPassword(password, verifyCredentials, null, null, null, null), false);
    }

    public void setPasswordWithChallenge(String password, String challenge, String accessCode, String processId) {
        // The challenge, access code and process id fill the last three slots, and credentials and
        // code stay null.
        submit(AccountApi.INSTANCE.setPassword(password, null, null, challenge, accessCode, processId), false);
    }

    public void setPasswordWithCode(String code, String password) {
        submit(AccountApi.INSTANCE.setPassword(password, null, code, null, null, null), false);
    }

    private void submit(NetworkRequest<Login> request, boolean register) {
        // With no view attached, nothing is sent, so a call made after the screen detached does
        // nothing.
        if (mView == null) {
            return;
        }
        mView.showProgress();
        request.bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login login) {
                if (mView == null) {
                    return;
                }
                mView.dismissProgress();
                // The flag set by the caller picks the callback: true reports the Login, and false
                // reports a plain change.
                if (register) {
                    mView.registerPasswordSuccess(login);
                } else {
                    mView.changePasswordSuccess();
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (mView != null) {
                    mView.dismissProgress();
                    // A failure only shows the server's message. The view is not told, so it stays
                    // on the form.
                    ToastUtils.show(message);
                }
            }
        });
    }
}
