package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-tap login SDK (not served by any registry). The SDK reads the phone
 * number from the carrier's network, which this machine has none of: the environment check fails
 * and a token request reports that, so the app falls back to login by SMS code.
 */
public final class PhoneNumberAuthHelper {
    public static final String CODE_ENV_UNAVAILABLE = "600008";

    public interface TokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String code, String message);
    }

    private PhoneNumberAuthHelper() {
    }

    /** Whether one-tap login can run here (a SIM with mobile data). */
    public static boolean checkEnvAvailable() {
        return false;
    }

    /** Shows the auth page of [config] and asks the carrier for a login token. */
    public static void getLoginToken(AuthRegisterXmlConfig config, TokenResultListener listener) {
        listener.onTokenFailed(CODE_ENV_UNAVAILABLE, "No carrier network");
    }
}
