package com.melritec.account.geetest;

import android.app.Activity;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Runs one-tap login: the carrier SDK's auth page (stand-in: see stubs/) reads the member's number.
 */
public final class GeeTestManager {
    private static boolean running;

    private GeeTestManager() {
    }

    public static boolean isRunning() {
        return running;
    }

    /** Whether one-tap login can run on this device. */
    public static boolean isAvailable() {
        return PhoneNumberAuthHelper.checkEnvAvailable();
    }

    public static void startVerify(Activity activity, AuthRegisterXmlConfig config, GeeTestListener listener) {
        running = true;
        PhoneNumberAuthHelper.getLoginToken(activity, config, new PhoneNumberAuthHelper.TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                listener.onSuccess(token);
            }

            @Override
            public void onTokenFailed(String code, String message) {
                running = false;
                if (PhoneNumberAuthHelper.CODE_USER_CANCEL.equals(code)) {
                    listener.onUserCancel();
                } else {
                    listener.onVerifyError(code, message);
                }
            }

            @Override
            public void onAuthPageShown(Activity page) {
                listener.onActivityReady(page);
            }

            @Override
            public void onProtocolChecked(boolean checked) {
                listener.onProtocolToggle();
            }

            @Override
            public void onLoginWithoutAgreement() {
                listener.onAgreementRequired();
            }
        });
    }

    /** Hides the auth page's loading state (the SDK shows it while the token is checked). */
    public static void hideLoading() {
        PhoneNumberAuthHelper.hideLoginLoading();
    }

    /** The login flow is over: closes the auth page. */
    public static void reset() {
        running = false;
        PhoneNumberAuthHelper.quitLoginPage();
    }
}
