package contract;

import com.melritec.common.mvp.BaseView;

/** The phone check before a step (VerifyMyPhoneActivity; SmsVerifyPresenter answers it). */
public interface VerifyContract {

    /** The presenter keeps no model of its own. */
    interface Model {
    }

    interface VerifyView extends BaseView {
        /** SMS second verification is now on ([isOpen]) or off. */
        void toggleVerifySecondSuccess(boolean isOpen);
    }
}
