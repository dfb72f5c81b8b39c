package contract;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BaseView;

/** The login password screen (SetPasswordPresenter answers it). */
public interface PasswordContract {

    interface View extends BaseView {
        /** A new member's first password is set: the member is signed in with [login]. */
        void registerPasswordSuccess(Login login);

        /** A reset, change or first set of the password is done. */
        void changePasswordSuccess();
    }
}
