package accountcontract;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BaseView;

/** The password check screen (CheckPasswordPresenter answers it). */
public interface CheckPasswordContract {

    interface PasswordView extends BaseView {
        /** The password (or code) was right: the screen goes on to its step. */
        void checkPasswordSuccess();

        void loginVerify2FaSuccess(Login login);

        void loginVerify2FaFail(String msg);

        /** The wealth privacy was turned over. */
        void switchWealthCheckSuccess();
    }
}
