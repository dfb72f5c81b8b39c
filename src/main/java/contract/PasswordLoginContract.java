package contract;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BaseView;

/** Screens that log in with a password (PasswordBypassPresenter answers them). */
public interface PasswordLoginContract {

    interface LoginView extends BaseView {
        void onLoginSuccess(Login login);

        /** code: the server's error code (errorCode: the same as text), message: what to show. */
        void onLoginFail(int code, String errorCode, String message);
    }
}
