package liveevent;

/** A live was shared (EventBus): the live page tells its room. */
public class LiveShareEvent {
}
