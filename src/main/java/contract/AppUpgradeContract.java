package contract;

/** The login entry, which checks for an app update when the app starts on it. */
public interface AppUpgradeContract {
    interface Model {
    }

    interface View extends LoginContract.Ui {
    }
}
