package event;

/**
 * Posted on EventBus to close the trade panels and option pages (of a counter, or all).
 */
public class HideEvent {
    private final String counterId;

    public HideEvent() {
        this(null);
    }

    public HideEvent(String counterId) {
        this.counterId = counterId;
    }

    public String counterId() {
        return counterId;
    }
}
