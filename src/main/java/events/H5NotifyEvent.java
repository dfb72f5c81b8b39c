package events;

/**
 * A web page's report of an account step it finished (e.g. turning the authenticator on or off):
 * whether it succeeded and the state it left enabled.
 */
public class H5NotifyEvent {
    private final boolean success;
    private final boolean enabled;

    public H5NotifyEvent(boolean success, boolean enabled) {
        this.success = success;
        this.enabled = enabled;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
