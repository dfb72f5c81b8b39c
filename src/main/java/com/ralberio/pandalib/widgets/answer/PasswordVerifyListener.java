/*
 * Checks a password entered in an order dialog with the server and runs one of two callbacks on
 * the result. The password is RSA-encrypted with the public key and sent with the account number.
 * On success the biometric-auth state is marked authenticated with the current time before the
 * success callback runs; on failure only the failure callback runs.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.utils.BiometricAuth;
import com.ralberio.pandalib.utils.RsaCipher;
import com.ralberio.pandalib.widgets.OrderDialogs;

import app.model2.JFResponse;

import api.BondApi;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.HashMap;

import retrofit2.Call;

class PasswordVerifyListener implements OrderDialogs.PasswordListener {
    public final Runnable onSuccess;
    public final Runnable onFailure;

    /**
     * The view and the fourth runnable are not kept.
     */
    public PasswordVerifyListener(AnswerView view, Runnable success, Runnable failure, Runnable unused) {
        onSuccess = success;
        onFailure = failure;
    }

    @Override
    public void onPasswordCancelled() {
    }

    @Override
    public void onPasswordSubmitted(String raw) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account_no", ApiClient.account.getAccountNo());
        params.put("password", RsaCipher.encryptWithPublicKey(raw));
        ApiClient.createService(BondApi.class).verifyPassword(params).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                BiometricAuth.authenticated = true;
                BiometricAuth.lastAuthTime = System.currentTimeMillis();
                PasswordVerifyListener.this.onSuccess.run();
            }

            @Override
            public void onFailure(Call<JFResponse<Object>> call, Throwable t) {
                PasswordVerifyListener.this.onFailure.run();
            }
        });
    }
}
