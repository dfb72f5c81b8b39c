package event;

/** The quote session was taken over by another device (EventBus). */
public class QuoteKickOffEvent {
}
