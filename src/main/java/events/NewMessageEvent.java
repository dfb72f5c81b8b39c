package events;

/** Posted on EventBus when a new message reaches the member: open message lists reload. */
public class NewMessageEvent {
}
