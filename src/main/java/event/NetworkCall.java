package event;

/**
 * A fund order's submission result: the order page posts it (sticky) as it opens the result page,
 * which takes it to load the order, or shows the message when it failed.
 */
public class NetworkCall {
    private final boolean success;
    private final String orderId;
    private final String message;

    public NetworkCall(boolean success, String orderId, String message) {
        this.success = success;
        this.orderId = orderId;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }
}
