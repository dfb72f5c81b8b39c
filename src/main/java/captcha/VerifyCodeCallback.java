package captcha;

/**
 * The outcome of a one-tap number check (OnePass) that can replace an SMS code.
 */
public interface VerifyCodeCallback {

    /** The number was confirmed without a code. */
    void onOnePassSuccess(String ticket, String onePass, String passToken);

    /** The number can't be confirmed this way; verify with a code, carrying the captcha ticket. */
    void onFallback(String ticket);

    void onFailed(String code, String msg, boolean needToast);
}
