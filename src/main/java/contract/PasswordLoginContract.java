package contract;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BaseView;

/** Screens that log in with a password (PasswordBypassPresenter answers them). */
public interface PasswordLoginContract {

    interface LoginView extends BaseView {
        void onLoginSuccess(Login login);

        /** code: the server's error code, message: what to show, loginName: the phone, email or account that tried. */
        void onLoginFail(int code, String message, String loginName);
    }
}
