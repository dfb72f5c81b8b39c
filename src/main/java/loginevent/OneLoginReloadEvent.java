package loginevent;

/** enabled: the login entry restarts one-tap login when its auth page shows again. */
public class OneLoginReloadEvent {
    public final boolean enabled;

    public OneLoginReloadEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
