package contract;

/** Login screens whose member accepts the agreements first. */
public interface AgreementContract {

    interface AgreementView extends PasswordLoginContract.LoginView {
    }
}
