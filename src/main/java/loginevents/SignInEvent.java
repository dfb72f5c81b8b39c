package loginevents;

/**
 * Posted when a member has signed in.
 */
public class SignInEvent {
}
