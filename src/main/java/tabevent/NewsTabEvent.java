package tabevent;

/**
 * Posted on EventBus to show the news tab.
 */
public class NewsTabEvent {
}
