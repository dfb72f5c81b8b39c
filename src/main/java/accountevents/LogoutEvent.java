package accountevents;

/**
 * Posted once the member has logged out and the account data is cleared.
 */
public class LogoutEvent {
}
