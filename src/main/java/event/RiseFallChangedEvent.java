package event;

/**
 * Posted on EventBus when the rise/fall colours (red rising or green rising) change.
 */
public class RiseFallChangedEvent {
}
