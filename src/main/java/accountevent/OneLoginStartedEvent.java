package accountevent;

/** Posted on EventBus once the one-tap auth page of a phone check is up. */
public class OneLoginStartedEvent {
}
