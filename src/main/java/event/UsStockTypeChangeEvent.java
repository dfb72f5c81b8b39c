package event;

/**
 * Posted on EventBus when the display mode of US pre/after-hours quotes changes ("0" page,
 * "1" merge, "2" hide); the detail page's pre/after-hours view folds up on it.
 */
public class UsStockTypeChangeEvent {

    private final String type;

    public UsStockTypeChangeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
