package webevent;

/**
 * Closes every open web page but the one on top.
 */
public class CloseNotTopWebEvent {
}
