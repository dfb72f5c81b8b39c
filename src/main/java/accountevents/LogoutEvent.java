package accountevents;

/**
 * Posted once the member has logged out and the account data is cleared.
 */
public class LogoutEvent {
    /** Sent on the "logout_account_event" key: true once the member's account itself is closed. */
    public boolean loggedOut;
}
