package event;

/**
 * Posted on EventBus when the DLC / A+H section of a stock's detail page shows or hides.
 */
public class UsAhDlcVisibleEvent {
    private final boolean visible;
    private final String counterId;
    private final String type;

    public UsAhDlcVisibleEvent(boolean visible, String counterId, String type) {
        this.visible = visible;
        this.counterId = counterId;
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getCounterId() {
        return counterId;
    }

    public String getType() {
        return type;
    }
}
