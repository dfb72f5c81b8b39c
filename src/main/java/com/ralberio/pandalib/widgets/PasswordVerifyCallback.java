/*
 * Submits an entered password for server verification. The password is encrypted with RsaCipher
 * and sent with the account number through BondApi.verifyPassword, and the asynchronous result
 * decides what follows. On success it marks BiometricAuth as authenticated with the current time,
 * resets the stored error count to 0 and runs onVerified. On failure it hands off to
 * BiometricAuth.verifyPasswordAttempt with an empty follow-up.
 */
package com.ralberio.pandalib.widgets;

import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.BiometricAuth;
import com.ralberio.pandalib.utils.RsaCipher;

import app.model2.JFResponse;

import api.BondApi;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import java.util.HashMap;

class PasswordVerifyCallback implements OrderDialogs.PasswordListener {

    public final Runnable onVerified;

    /**
     * The view argument is not kept; only onVerified is stored.
     */
    public PasswordVerifyCallback(JFLayoutTalkTipView talkSceneChatHistoryView, Runnable onVerified) {
        this.onVerified = onVerified;
    }

    @Override
    public void onPasswordCancelled() {
        // 取消密码验证
    }

    @Override
    public void onPasswordSubmitted(String password) {
        // 提交密码验证
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("account_no", ApiClient.account.getAccountNo());
        // Only the encrypted form goes into the request map under "password".
        String encodePassword = RsaCipher.encryptWithPublicKey(password);
        requestMap.put("password", encodePassword);

        BondApi bondApi = ApiClient.createService(BondApi.class);
        Call<JFResponse<Object>> verifyResponse = bondApi.verifyPassword(requestMap);
        verifyResponse.enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // 密码验证成功
                BiometricAuth.authenticated = true;
                BiometricAuth.lastAuthTime = System.currentTimeMillis();
                AppConfig.saveInt("key_auth_error_num", 0);
                onVerified.run();
            }

            @Override
            public void onFailure(Call<JFResponse<Object>> call, Throwable t) {
                // 密码验证失败
                BiometricAuth.verifyPasswordAttempt(() -> {
                });
            }
        });
    }
}
