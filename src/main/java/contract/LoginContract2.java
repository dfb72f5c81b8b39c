package contract;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BaseView;

/** The code screen (VerificationCodePresenter answers it): what each kind of code leads to. */
public interface LoginContract2 {
    interface LoginContractView extends BaseView {
        /** The phone's code confirmed the member for the next step (token: the server's proof). */
        void checkPhoneSuccess(String token);

        void checkAuthPhoneSuccess(String token);

        void checkEmailSuccess(String token);

        void changePhoneSuccess();

        void bindPhoneSuccess();

        void onLoginSuccess(Login login);

        void onGuestDirectLogin(Login login);

        void onLoginFail(int errorCode, String errorMsg, String loginName);

        void onRegisterSuccess(Login login);

        void onGuestRegisterSuccess(Login login);

        /** The code could not be sent (errorCode: the server's). */
        void onCodeSendFail(int errorCode, String errorMsg);

        void verifySecondSuccess(boolean isOpen);

        void resetPasswordCheckSuccess();
    }
}
