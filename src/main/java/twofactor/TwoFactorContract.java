package twofactor;

/**
 * The second checks of a sign-in or a trade (authenticator, codes).
 */
public interface TwoFactorContract {

    /** A screen that turns a second check on or off (the account and second-check settings). */
    interface TwoFactorListener {
    }
}
