package webevent;

/**
 * Closes the open web pages (and the screens that a web flow opened).
 */
public class CloseWebEvent {
}
