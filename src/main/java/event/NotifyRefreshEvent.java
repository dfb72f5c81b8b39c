package event;

/** Posted on EventBus after a message group was marked read on the server. */
public class NotifyRefreshEvent {
}
