package loginevents;

/**
 * Posted when a guest finishes registering and is signed in.
 */
public class GuestRegisterEvent {
}
