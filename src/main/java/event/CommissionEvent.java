package event;

/** Posted on EventBus when the member's commission rates change. */
public class CommissionEvent {
}
