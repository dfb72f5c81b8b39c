package event;

/**
 * Posted on EventBus when an order changed (placed, changed, cancelled, filled).
 */
public class OrderChangedEvent {
    /** The order that changed. */
    public String orderId;
}
