package tabevent;

/**
 * Posted on EventBus to show the discussion tab.
 */
public class TopicTabEvent {
}
