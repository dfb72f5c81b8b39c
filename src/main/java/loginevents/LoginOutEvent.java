package loginevents;

/**
 * Posted when the signed-in session ends (logout or an expired login).
 */
public class LoginOutEvent {
}
