package thirdlogin;

import android.app.Activity;

/**
 * Stand-in for the third-party sign-in SDKs (Facebook, Google, WeChat, Alipay, Twitter; none can be
 * had here): every sign-in answers as a user who closed the provider's page.
 */
public final class ThirdPartySignIn {
    public interface Callback {
        void onSuccess(String authCode);

        void onCancel();
    }

    private ThirdPartySignIn() {
    }

    public static void authorize(Activity activity, String provider, Callback callback) {
        callback.onCancel();
    }
}
