package contract;

import com.melritec.common.mvp.BaseView;

/** Binding or changing the member's phone (SetPhoneActivity; SetPhonePresenter answers it). */
public interface PhoneContract {

    interface View extends BaseView {
        /** The new phone is bound to the member. */
        void changePhoneSuccess();
    }
}
