package event;

/** Asks the open group panel (FollowGroupManagerView) to start creating a group (EventBus). */
public class StockGroupAutoCreateEvent {
}
