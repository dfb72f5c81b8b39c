package auth;

/**
 * Posted on EventBus when the quote socket has signed in.
 */
public class AuthEvent {
}
