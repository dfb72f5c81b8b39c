package contract;

import android.content.Context;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.mvp.BaseView;

/** The login entry screens (one-tap, SMS code, third-party login). */
public interface LoginContract {
    interface Model {
    }

    /** A screen that logs in through a third-party account. */
    interface Ui extends BaseView {
        /** A guest's third-party account was bound and logs in at once. */
        void onGuestBindThirdDirectLogin(Login login);
    }

    /** A screen whose login button shows the request's progress. */
    interface LoginView extends Ui {
        void btnShowProgress();

        void btnDismissProgress();

        Context getContext();
    }
}
