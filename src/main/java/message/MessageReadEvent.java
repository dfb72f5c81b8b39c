package message;

/**
 * Posted on EventBus when messages were read.
 */
public class MessageReadEvent {
}
