package event;

/**
 * The authenticator (two-step verification) was set up or turned off: a pending trade check is
 * dropped.
 */
public class AuthenticatorEvent {
}
