package mvp.view;

import com.melritec.common.mvp.BaseView;

/**
 * Callbacks for sending a verification code and for its resend timer.
 */
public interface VerifyCodeView extends BaseView {

    void startTimer();

    void cancelTimer();

    void onCodeSendSuccess();

    void onCodeSendFail(int code, String msg);

    void onGeeCheckFail(String challenge, String gt, boolean status);
}
