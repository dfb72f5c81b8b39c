/*
 * Gates actions behind a strong-biometric check and counts wrong passwords. The biometric result
 * lives in two static fields; the password counter and its time live in preferences through
 * AppConfig, so the counter persists across restarts while the biometric state does not.
 * authenticate2 first accepts a recent success through isAuthValid. When the fingerprint setting
 * is off it runs onFailure without a prompt. Otherwise it shows a prompt whose callbacks update
 * the shared state and then run the caller's action.
 */
package com.ralberio.pandalib.utils;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralberio.pandalib.widgets.OrderDialogs;

import java.util.Objects;
import java.util.concurrent.Executor;

public class BiometricAuth {

    /**
     * Static, so one success covers every caller in the process until isAuthValid's 30-minute
     * window ends.
     */
    public static boolean authenticated = false;
    public static long lastAuthTime = 0;

    public static void authenticate2(final FragmentActivity activity, final Runnable onSuccess, final Runnable onFailure) {
        if (isAuthValid()) {
            onSuccess.run();
            return;
        }

        boolean useFingerprint = AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false);
        if (!useFingerprint) {
            onFailure.run();
            return;
        }

        // The main executor runs the callbacks, the Toast and both Runnables on the UI thread.
        Executor executor = ContextCompat.getMainExecutor(activity);
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // 成功
                authenticated = true;
                lastAuthTime = System.currentTimeMillis();
                Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
                onSuccess.run();
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // 出错
                authenticated = false;
                Objects.toString(errString);
                onFailure.run();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // 失败
                authenticated = false;
                onFailure.run();
            }
        });

        // 创建 PromptInfo
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("生物识别登录")
                .setSubtitle("请验证已有生物特征")
                .setNegativeButtonText("使用密码")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        // With only BIOMETRIC_STRONG allowed, the builder requires negative button text; without
        // it, build throws.
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Counts one wrong password. The count resets when more than 24 h (86,400,000 ms) have passed
     * since the stored time. That time is refreshed on every failure, so the window runs from the
     * latest failure. The fifth and any later failure runs the lock action; earlier ones show the tries left,
     * e.g. the third shows 2.
     */
    public static void verifyPasswordAttempt(Runnable onLockOrderAction) {
        int errorNum =
                AppConfig.preferences.getInt("key_auth_error_num", 0);
        // Defaults to the current time, so when no time is stored the 24-hour check cannot reset
        // the count.
        long lastErrorTime =
                Long.parseLong(
                        AppConfig.preferences.getString("key_auth_error_time", System.currentTimeMillis() + ""));

        if (System.currentTimeMillis() - lastErrorTime > 24 * 60 * 60 * 1000) {
            errorNum = 0;
        }

        errorNum += 1;
        AppConfig.saveInt("key_auth_error_num", errorNum);
        AppConfig.saveString("key_auth_error_time", System.currentTimeMillis() + "");

        if (errorNum >= 5) {
            onLockOrderAction.run();
            OrderDialogs.showAuthErrorFreezeTip(AppUtils.getCurrentActivity());
        } else {
            Toast.makeText(AppUtils.getCurrentActivity(), "密码错误，还有 " + (5 - errorNum) + " 次机会", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs both the flag and a success within 30 min (1,800,000 ms). E.g. a success at time t
     * counts until t + 1,799,999 ms, because the comparison is strict.
     */
    public static boolean isAuthValid() {
        System.currentTimeMillis();
        return authenticated && System.currentTimeMillis() - lastAuthTime < 30 * 60 * 1000;
    }
}
