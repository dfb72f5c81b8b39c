package captcha;

/**
 * The outcome of a captcha check run before a code is sent or a login is submitted.
 */
public interface SendCodeCallback {

    /** The captcha passed; its ticket goes with the request it guards. */
    void onSuccess(String geeTickets);

    /** The captcha failed or was closed; needToast tells whether msg should be shown. */
    void onFailed(String code, String msg, boolean needToast);
}
