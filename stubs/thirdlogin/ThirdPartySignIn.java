package thirdlogin;

import android.app.Activity;

/**
 * Stand-in for the third-party sign-in SDKs (Facebook, Google, WeChat, Alipay, Twitter; none can be
 * had here): a sign-in answers as a user who closed the provider's page, unless a test signed the
 * user in to that provider (signIn): then the provider hands an auth code naming the account
 * (provider + "." + Base64 of it; the backend stand-in reads the account from it, as the provider's
 * check would).
 */
public final class ThirdPartySignIn {
    public interface Callback {
        void onSuccess(String authCode);

        void onCancel();
    }

    private static final java.util.Map<String, String> accounts = new java.util.HashMap<>();

    private ThirdPartySignIn() {
    }

    /** Tests only: the user is signed in to [provider] as [account] (null: signed out). */
    public static void signIn(String provider, String account) {
        accounts.put(provider, account);
    }

    public static void authorize(Activity activity, String provider, Callback callback) {
        String account = accounts.get(provider);
        if (account == null) {
            callback.onCancel();
            return;
        }
        callback.onSuccess(provider + "." + android.util.Base64.encodeToString(
                account.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
    }
}
