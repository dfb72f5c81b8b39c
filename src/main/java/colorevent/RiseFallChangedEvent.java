package colorevent;

/**
 * Posted on EventBus when the member switches the rise/fall colours (red rise or green rise).
 */
public class RiseFallChangedEvent {
}
