package contract;

/** Login screens whose member accepts the agreements first. */
public interface AgreementContract {

    interface AgreementView extends PasswordLoginContract.LoginView {
    }

    /** An SMS-code login screen whose member accepts the agreements first. */
    interface LoginView extends LoginContract.LoginView {
    }
}
