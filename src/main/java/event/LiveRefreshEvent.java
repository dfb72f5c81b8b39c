package event;

/**
 * Posted on EventBus so the live pages reload.
 */
public class LiveRefreshEvent {
}
