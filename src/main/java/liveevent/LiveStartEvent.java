package liveevent;

/** An upcoming live went on air (EventBus): its page starts the stream. */
public class LiveStartEvent {
}
