package event;

/** Closes the login entry and the one-tap page behind it (the login went on elsewhere). */
public class FinishActivityEvent {
}
