package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the carrier one-tap login SDK (not served by any registry). The SDK reads the phone
 * number from the carrier's network, which this machine has none of: unless a test gives the SIM
 * a number (setCarrierNumber), the environment check fails and a token request reports that, so
 * the app falls back to login by SMS code. With a number, the SDK's auth page (AuthPageActivity)
 * shows the app's layout; its login button hands a token naming the number once the agreement box
 * is ticked (the backend stand-in reads the number from it, as the carrier's check would).
 */
public final class PhoneNumberAuthHelper {
    public static final String CODE_ENV_UNAVAILABLE = "600008";
    public static final String CODE_USER_CANCEL = "700000";

    public interface TokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String code, String message);

        /** The auth page is up. */
        default void onAuthPageShown(Activity page) {
        }

        /** The member ticked or cleared the agreement box. */
        default void onProtocolChecked(boolean checked) {
        }

        /** The member tapped login with the agreement box clear: no token is asked for. */
        default void onLoginWithoutAgreement() {
        }
    }

    private static String carrierNumber;
    static AuthRegisterXmlConfig config;
    static TokenResultListener listener;
    static Activity page;

    private PhoneNumberAuthHelper() {
    }

    /** Tests only: the SIM's number on a carrier network (null: none, as on this machine). */
    public static void setCarrierNumber(String number) {
        carrierNumber = number;
    }

    /** Whether one-tap login can run here (a SIM with mobile data). */
    public static boolean checkEnvAvailable() {
        return carrierNumber != null;
    }

    /** Shows the auth page of [config]; its login button asks the carrier for a login token. */
    public static void getLoginToken(Context context, AuthRegisterXmlConfig config, TokenResultListener listener) {
        if (!checkEnvAvailable()) {
            listener.onTokenFailed(CODE_ENV_UNAVAILABLE, "No carrier network");
            return;
        }
        PhoneNumberAuthHelper.config = config;
        PhoneNumberAuthHelper.listener = listener;
        context.startActivity(new Intent(context, AuthPageActivity.class));
    }

    /** Closes the auth page. */
    public static void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    /** The auth page's login button comes back after the token was checked. */
    public static void hideLoginLoading() {
        if (page != null) {
            ((AuthPageActivity) page).login.setEnabled(true);
        }
    }

    static String maskedNumber() {
        return carrierNumber.length() <= 4 ? carrierNumber : "****" + carrierNumber.substring(carrierNumber.length() - 4);
    }

    static String issueToken() {
        return "carrier." + Base64.encodeToString(carrierNumber.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
