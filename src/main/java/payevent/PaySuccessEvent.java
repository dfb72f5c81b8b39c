package payevent;

/**
 * Posted (EventBus) when a payment in the app's pay flow has ended; isSuccess() tells whether it was paid.
 */
public class PaySuccessEvent {

    private final boolean success;

    public PaySuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
